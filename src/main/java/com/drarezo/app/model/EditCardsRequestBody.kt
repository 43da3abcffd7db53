package com.drarezo.app.model

/**
 * Asks for the cards that may be placed on a tag page.
 */
class EditCardsRequestBody(val appKey: String?, val withCardInfo: Boolean, val configId: String?, val tagIdentifier: String?)

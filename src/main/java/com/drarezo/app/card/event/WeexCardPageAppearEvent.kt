package com.drarezo.app.card.event

/**
 * The workplace holding the module cards was shown or hidden.
 */
class WeexCardPageAppearEvent(val visible: Boolean)

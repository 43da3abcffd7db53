package com.branoro.map.sdk.model

/**
 * A card as offered for editing a tag page.
 */
class EditCardsInfo {
    var widgetId: Int = 0
    var name: String? = null
    var isAuth: Boolean = false
    var isLock: Boolean = false
}

package com.branoro.map.sdk.model

/**
 * A card as offered for editing a tag page: isAuth when the user has it on the page, isLock 1 when
 * it can't be moved or removed.
 */
class EditCardsInfo {
    var id: String = ""
    val widgetId: String? = null
    var name: String? = null
    var isAuth: Boolean = false
    var isLock: Int = 0
}

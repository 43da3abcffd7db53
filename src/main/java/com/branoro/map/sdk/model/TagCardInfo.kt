package com.branoro.map.sdk.model

/**
 * The cards of a workplace tag page, and whether the user may edit them (1).
 */
class TagCardInfo<T> {
    var cards: List<T> = ArrayList()
    var isEdit: Int = 0
}

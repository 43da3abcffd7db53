package com.branoro.map.sdk.model

/**
 * A configured workplace page.
 */
class PageInfo {
    var id: String? = null
    var isPageEdit: Int = 0
}

package com.branoro.map.sdk.model

/**
 * A module placed on a tag page.
 */
class TagWidget {
    var widgetIdentifier: String? = null
}

package com.branoro.map.sdk.model

/**
 * A card the user placed on a workplace tag page.
 */
class WidgetCard(var name: String? = null, var icon: String? = null) {
    var id: String = ""
    var widgetId: Int = 0
    var cardIndex: Int = 0
    /**
     * 0 a native card (platformType 1 apps, 2 banner), 1 a module's own card.
     */
    var cardType: Int = 0
    var platformType: Int = 0
    var isTagConfig: Int = 0
    var tagWidgets: MutableList<TagWidget> = ArrayList()
}

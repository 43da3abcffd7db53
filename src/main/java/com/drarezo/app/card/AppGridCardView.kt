package com.drarezo.app.card

import app.eventbus.card.CardProvider
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.WidgetCard

/**
 * The favourite apps of the workplace, in a grid under the module's name.
 */
class AppGridCardView private constructor(private val grid: AppGridCardViewCustom) : CardView by grid {

    constructor(provider: CardProvider, module: ModuleInfo) : this(AppGridCardViewCustom(provider, module, WidgetCard(module.name, module.icon), 0))

    fun setData(list: ArrayList<ModuleInfo>) = grid.setData(list)
}

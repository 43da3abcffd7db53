/*
 * Gives a card its identity and order from its module: the id is the module's widgetId, and seq is
 * its cardSeq. The view is whatever container a subclass sets. The created and destroy hooks do
 * nothing, and the card is visible by default.
 */
package com.drarezo.app.card

import android.view.View
import android.view.ViewGroup
import app.eventbus.card.CardProvider
import com.branoro.map.sdk.model.ModuleInfo

/**
 * A card showing a module: ordered by the module's card place.
 */
abstract class AbsCardView(val provider: CardProvider, val module: ModuleInfo) : CardView {
    var controller: CardController? = null
    /**
     * Returned by getView, so the adapter's showCard and hideCard act on it. It stays null until a
     * subclass sets it.
     */
    var container: ViewGroup? = null

    override fun id(): Long = module.widgetId

    override fun seq(): Int = module.cardSeq

    override fun identifier(): String? = module.identifier

    override fun getView(): View? = container

    override fun onViewCreated() {}

    override fun onDestroy() {}

    override fun visible(): Boolean = true
}

package com.drarezo.app.card

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.eventbus.card.CardProvider
import com.branoro.map.sdk.model.ModuleInfo

/**
 * A card with only the given layout, shown when there is no other card.
 */
class EmptyCardViewCustom(provider: CardProvider, val layoutRes: Int) : AbsCardView(provider, ModuleInfo()) {

    override fun id(): Long = -1

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        container = FrameLayout(provider.context)
        LayoutInflater.from(provider.context).inflate(layoutRes, container, true)
        return container!!
    }
}

/*
 * Keeps its cards in adding order: setData replaces all of them, removeData drops one, and the
 * broadcast methods loop over the list. As controller it only toggles a card view's visibility or
 * calls the card's onRefresh.
 */
package com.drarezo.app.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.branoro.map.sdk.model.ModuleInfo

/**
 * Lays out the workplace cards one under the other and hands them badges, module changes and
 * visibility.
 */
class CardScaffold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), CardController {
    private val cards = ArrayList<CardView>()

    init {
        orientation = VERTICAL
    }

    fun setData(list: List<CardView>) {
        // The old cards are destroyed before any new view is built; a card passed again is
        // destroyed and then rebuilt.
        cards.forEach { it.onDestroy() }
        cards.clear()
        removeAllViews()
        for (card in list) {
            val view = card.onCreateView(this)
            view.visibility = if (card.visible()) View.VISIBLE else View.GONE
            addView(view)
            // onViewCreated runs only after the view is attached to this layout.
            card.onViewCreated()
            cards.add(card)
        }
    }

    fun removeData(card: CardView) {
        // A card not held here is ignored, so a second call for the same card does nothing.
        if (cards.remove(card)) {
            card.getView()?.let { removeView(it) }
            card.onDestroy()
        }
    }

    fun updateBadge(map: Map<String, Int>) = cards.forEach { it.updateBadge(map) }

    fun updateModule(module: ModuleInfo) = cards.forEach { it.updateModule(module) }

    fun setUserVisibleHint(isVisibleToUser: Boolean) = cards.forEach { it.setUserVisibleHint(isVisibleToUser) }

    override fun showCard(card: CardView) {
        card.getView()?.visibility = View.VISIBLE
    }

    override fun hideCard(card: CardView) {
        card.getView()?.visibility = View.GONE
    }

    override fun notifyCard(card: CardView, payload: Any?) {
        card.onRefresh()
    }
}

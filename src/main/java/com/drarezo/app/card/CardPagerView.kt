/*
 * Builds a vertical list of views: an add button on top, then one text row per module in cards,
 * each opening its module on click.
 */
package com.drarezo.app.card

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.eventbus.card.CardProvider
import com.branoro.bean.ModuleUIHelper
import com.branoro.map.sdk.model.ModuleInfo

/**
 * The modules the user keeps as cards, each opening its module, with a button to edit the cards.
 */
class CardPagerView(provider: CardProvider, val cards: ArrayList<ModuleInfo>) : AbsCardView(provider, ModuleInfo()) {
    /**
     * Read at click time, so a listener set after onCreateView still works.
     */
    private var onAddButtonClick: (() -> Unit)? = null

    fun setOnAddButtonClickListener(listener: () -> Unit) {
        onAddButtonClick = listener
    }

    /**
     * Fixed negative id, apart from the -1 of the empty card and the -3 of the edit card.
     */
    override fun id(): Long = -2

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        val layout = LinearLayout(provider.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(ImageButton(provider.context).apply {
            setImageResource(android.R.drawable.ic_input_add)
            setOnClickListener { onAddButtonClick?.invoke() }
        })
        for (module in cards) {
            layout.addView(TextView(provider.context).apply {
                text = module.name
                // The cast requires provider.context to be a FragmentActivity; otherwise the click
                // throws.
                setOnClickListener { ModuleUIHelper.handleModuleClick(provider.context as FragmentActivity, module) }
            })
        }
        container = layout
        return layout
    }
}

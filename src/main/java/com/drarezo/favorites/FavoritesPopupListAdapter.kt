/*
 * Restyles each popup menu row after the base McPopupMenu.ListAdapter binds it, giving its text
 * view the mc_common_t3 colour and a text size of 10.
 */
package com.drarezo.favorites

import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.R
import com.drarezo.widget.menu.McPopupMenu

/**
 * popup menu item 适配器
 */
class FavoritesPopupListAdapter(
    private val fragment: FavoritesListFragment,
    private val menu: Menu,
    optionsMenu: Menu,
    orientation: Int
) :
    McPopupMenu.ListAdapter(optionsMenu, orientation) {
    override fun onBindViewHolder(holder: McPopupMenu.OptionViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemText: TextView = holder.itemView.findViewById<View>(R.id.text) as TextView
        val context = fragment.context
        // The colour is skipped when the fragment is detached and has no context, but the size is
        // still applied.
        if (context != null) {
            itemText.setTextColor(
                ContextCompat.getColor(
                    context, com.exmidea.R.color.mc_common_t3
                )
            )
        }
        itemText.setTextSize(10f)
    }
}

/*
 * Hands the long-pressed holder to StickerItemTouch, then returns true so the long press counts as
 * handled.
 */
package com.drarezo.sticker.ui

import androidx.recyclerview.widget.RecyclerView

internal class ItemLongPressListener(private val touch: StickerItemTouch) :
    StickerAdapter.OnItemLongClickListener {
    override fun <T : Any?> onItemLongClick(t: T, holder: RecyclerView.ViewHolder): Boolean {
        touch.setSelectedViewHolder(holder)
        return true
    }
}

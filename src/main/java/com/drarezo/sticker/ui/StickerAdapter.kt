/*
 * Shows sticker items in a RecyclerView and drives a preview popup while the user drags or hovers
 * over them. For each bound item, it picks how to show the name and image from the item's runtime
 * type, and hands clicks and long clicks to the optional listeners. The drag callbacks share the
 * popupWindow field: each start or hover change dismisses the current popup before showing one for
 * the holder's item, so at most one popup is kept.
 */
package com.drarezo.sticker.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sticker.select.StickerImageDiffCallback
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.EmojiconHandler
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.emojicon.emoji.Emojicon
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerImageRender
import sticker.databinding.StickerItemBinding as StickerItemStickerBinding

open class StickerAdapter<T : StickerImageRender>(val packageId: String) :
    ListAdapter<T, StickerAdapter.StickerViewHolder>(StickerImageDiffCallback()),
    StickerItemTouch.Callback2 {
    var clickListener: OnItemClickListener? = null
    var longClickListener: OnItemLongClickListener? = null

    class StickerViewHolder(val binding: StickerItemStickerBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun <T> onItemClick(item: T)
    }

    interface OnItemLongClickListener {
        fun <T> onItemLongClick(item: T, viewHolder: RecyclerView.ViewHolder): Boolean
    }

    var popupWindow: StickerPopupWindow? = null
    private fun showPopupWindow(recyclerView: RecyclerView, viewHolder: StickerViewHolder) {
        // Uses the holder's current adapter position, so the popup shows the item now at that row.
        val currentItem = getItem(viewHolder.bindingAdapterPosition)
        val stickerPopupWindow = StickerPopupWindow()
        // Stores whatever show returns, so onSelectionCleared can later dismiss exactly this
        // popup.
        popupWindow = stickerPopupWindow.show(viewHolder.binding.stickerImage, currentItem)
    }

    override fun onDragStarted(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // onSelectionCleared ignores its argument, so passing null just dismisses any popup left
        // from an earlier drag.
        onSelectionCleared(null)
        showPopupWindow(recyclerView, viewHolder as StickerViewHolder)
    }

    override fun onHoverChanged(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder?
    ) {
        onSelectionCleared(null) // 清除原有的弹出窗口
        if (viewHolder != null) {
            showPopupWindow(recyclerView, viewHolder as StickerViewHolder)
        }
    }

    /**
     * Only sticker rows with alpha above zero can be dragged, so fully transparent rows are
     * skipped.
     */
    override fun canDrag(viewHolder: RecyclerView.ViewHolder): Boolean {
        // 用于判断是否可以进行拖动
        if (viewHolder is StickerViewHolder && viewHolder.itemView.alpha > 0) return true
        return false
    }

    override fun onSelectionCleared(viewHolder: RecyclerView.ViewHolder?) {
        // 清理弹出窗口
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val item = getItem(position)
        // Names are hidden for Emojicon and QQFace items; every other item gets padding and a
        // name.
        if (item is Emojicon || item is EmojiconHandler.QQFace) {                  // 个别特殊的贴纸渲染
            holder.binding.stickerName.visibility = View.GONE
        } else {
            val padding = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.mc_px_16)
            // setPadding is skipped when the padding is already applied, so a recycled holder does
            // not redo its layout.
            if (holder.binding.stickerImage.paddingLeft != padding){
                holder.binding.stickerImage.setPadding(padding, padding, padding, padding)
            }
            holder.binding.stickerName.text =
                if (item is Sticker) item.getDisplayName(holder.itemView.context) else item.value()
            // When the adapter's packageId is exactly "-1", names stay hidden even for ordinary
            // stickers.
            if (packageId == "-1") {
                holder.binding.stickerName.visibility = View.GONE
            } else {
                holder.binding.stickerName.visibility = View.VISIBLE
            }
        }

        if (item is Emoticon) {  // emojicon这个子类的话，直接去读res
            holder.binding.stickerImage.setImageResource(item.res())
        } else {  // 普通贴纸则走统一的渲染流程
            (item as Sticker).showBigPic = false
            StickerCore.renderAsBitmap(
                holder.binding.stickerImage,
                item
            )
        }

        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(item)
        }
        holder.itemView.setOnLongClickListener {
            // Returns false when no long-click listener is set, so the long press is not consumed.
            longClickListener?.onItemLongClick(item, holder) ?: false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val binding =
            StickerItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StickerViewHolder(binding)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        longClickListener = listener
    }

}

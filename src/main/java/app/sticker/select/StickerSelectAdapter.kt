/*
 * Shows stickers in a list with one checkbox each and keeps the picked stickers in a set owned by
 * the adapter. A flag turns selection mode on or off, which only shows or hides the checkboxes. A
 * full bind renders the image and wires up the click handlers. A bind with a payload, which
 * clearSelection and setEnableSelect send, refreshes only the checkbox state and visibility. A
 * checkbox tap toggles the sticker in the set and reports the change to the listener. A row tap is
 * forwarded to the checkbox only while selection is enabled.
 */
package app.sticker.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.Sticker

import sticker.databinding.StickerSortItemBinding as StickerItemStickerSortBinding

/**
 * Sticker list adapter with optional multi-selection.
 */
class StickerSelectAdapter : ListAdapter<Sticker, StickerSelectAdapter.ViewHolder>(StickerDiffCallback()) {
    /**
     * Membership uses Sticker's equals and hashCode, so every contains check here depends on how
     * Sticker defines them.
     */
    private val selected = mutableSetOf<Sticker>()
    private var enableSelect = false
    private var listener: SelectListener? = null

    fun setListener(listener: SelectListener?) {
        this.listener = listener
    }

    fun clearSelection() {
        selected.clear()
        // The true payload sends every row down the partial bind path, so checkboxes refresh
        // without the image being rendered again.
        notifyItemRangeChanged(0, itemCount, true)
        listener?.onClear()
    }
    fun getSelectedItems(): List<Sticker> {
        // Returns a snapshot list, so later toggles don't change a list that was already handed
        // out.
        return selected.toList()
    }

    fun isEnableSelect() = enableSelect

    fun setEnableSelect(enableSelect: Boolean) {
        this.enableSelect = enableSelect
        notifyItemRangeChanged(0, itemCount, true)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means RecyclerView wants a full bind, so this falls back to the
        // two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val sticker = getItem(position)
            holder.binding.check.isChecked = selected.contains(sticker)
            holder.binding.check.visibility = if (enableSelect) View.VISIBLE else View.GONE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sticker = getItem(position)
        StickerCore.render(holder.binding.image, sticker)
        holder.binding.check.isChecked = selected.contains(sticker)
        // The handler captures the sticker bound now; each later bind replaces it, so a recycled
        // holder never toggles a stale item.
        holder.binding.check.setOnClickListener {
            val selectExists = selected.contains(sticker)
            if (selectExists) {
                selected.remove(sticker)
            } else {
                selected.add(sticker)
            }
            // newSelect is true when the sticker was just added; the set passed is the adapter's
            // live set, not a copy.
            listener?.onSelectionChanged(holder, selected, !selectExists)
        }
        holder.itemView.setOnClickListener {
            if (enableSelect) {
                // Row taps reuse the checkbox click handler above, so both paths update the set
                // and notify the listener the same way.
                holder.binding.check.performClick()
            }
        }
        holder.binding.check.visibility = if (enableSelect) View.VISIBLE else View.GONE
    }

    interface SelectListener {
        fun onSelectionChanged(holder: ViewHolder, selected: Set<Sticker>, newSelect: Boolean)
        fun onClear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            StickerItemStickerSortBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    inner class ViewHolder(val binding: StickerItemStickerSortBinding) :
        RecyclerView.ViewHolder(binding.root)
}

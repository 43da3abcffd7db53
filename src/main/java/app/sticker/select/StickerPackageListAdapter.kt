/*
 * Lists sticker packages with ListAdapter diffing. Each row shows controls by mode: an add button
 * or an added label in normal mode, a remove button in remove mode, and a drag handle otherwise.
 * Taps and handle touches go to one PackageActionListener. As a DragListener, the adapter applies
 * moves and dismissals by submitting an edited copy of the current list.
 */
package app.sticker.select

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import sticker.databinding.StickerPackageItemBinding as StickerItemPackageBinding
import com.bumptech.glide.Glide
import com.drarezo.sticker.R
import com.drarezo.sticker.model.StickerPackage

class StickerPackageListAdapter : ListAdapter<StickerPackage, StickerPackageListAdapter.PackageViewHolder>(StickerPackageDiffCallback()), DragListener {

    inner class PackageViewHolder(val binding: StickerItemPackageBinding) : RecyclerView.ViewHolder(binding.root)

    interface PackageActionListener {
        fun onDragStart(holder: RecyclerView.ViewHolder)

        fun onAddClick(
            holder: RecyclerView.ViewHolder,
            item: StickerPackage
        )

        fun onRemoveClick(
            holder: RecyclerView.ViewHolder,
            item: StickerPackage
        )
    }

    /**
     * Mode is not part of any item, so the diff would see no change; a full rebind switches every
     * row's controls at once.
     */
    var mode = modeNormal
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var listener: PackageActionListener? = null

    fun setPackageActionListener(listener: PackageActionListener?) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.name.text = item.getDisplayName(holder.itemView.context)
        holder.binding.description.text = item.getSummary(holder.itemView.context)
        Glide.with(holder.itemView)
            .load(item.bigPicUrl)
            .placeholder(R.drawable.sticker_ic_default_package)
            .into(holder.binding.icon)
        // Reports onDragStart only on finger-down. It returns true for every event, so the handle
        // consumes the whole gesture and the row does not receive it.
        holder.binding.handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                listener?.onDragStart(holder)
            }
            true
        }
        // These listeners are reset on each bind and capture this row's item, so a recycled holder
        // reports the package it was last bound to.
        holder.binding.addBtn.setOnClickListener {
            listener?.onAddClick(holder, item)
        }
        holder.binding.removeBtn.setOnClickListener {
            listener?.onRemoveClick(holder, item)
        }
        // Any mode other than modeNormal and modeRemove takes the last branch. The progress view
        // is hidden in every branch.
        when (mode) {
            modeNormal -> {
                if (item.isUserAdd) {
                    holder.binding.addBtn.isGone = true
                    holder.binding.label.isVisible = true
                    holder.binding.progress.isGone = true
                } else {
                    holder.binding.addBtn.isVisible = true
                    holder.binding.label.isGone = true
                    holder.binding.progress.isGone = true
                }
                holder.binding.removeBtn.isGone = true
                holder.binding.handle.isGone = true
            }
            modeRemove -> {
                holder.binding.addBtn.isGone = true
                holder.binding.removeBtn.isVisible = true
                holder.binding.label.isGone = true
                holder.binding.progress.isGone = true
                holder.binding.handle.isGone = true
            }
            else -> {
                holder.binding.addBtn.isGone = true
                holder.binding.removeBtn.isGone = true
                holder.binding.label.isGone = true
                holder.binding.progress.isGone = true
                holder.binding.handle.isVisible = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        return PackageViewHolder(StickerItemPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Edits a copy, because currentList is read-only; submitList then diffs the new list against
     * the old one.
     */
    override fun onItemDismiss(position: Int) {
        val newPackages = currentList.toMutableList()
        newPackages.removeAt(position)
        submitList(newPackages)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val newPackages = currentList.toMutableList()
        // Removing first and then inserting at the target shifts the items in between. For [A, B,
        // C], moving 0 to 2 gives [B, C], then [B, C, A].
        newPackages.add(toPosition, newPackages.removeAt(fromPosition))
        submitList(newPackages)
        // Always accepts the move.
        return true
    }
}

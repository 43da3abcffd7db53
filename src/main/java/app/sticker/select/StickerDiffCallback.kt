/*
 * Tells DiffUtil how to match stickers across list updates: identity by renderId, content by
 * value() together with seq.
 */
package app.sticker.select

import com.drarezo.sticker.model.Sticker

import androidx.recyclerview.widget.DiffUtil

class StickerDiffCallback : DiffUtil.ItemCallback<Sticker>() {

    override fun areContentsTheSame(oldItem: Sticker, newItem: Sticker): Boolean {
        // An item with an unchanged renderId but a different value() or seq is reported as changed
        // and rebound in place.
        return oldItem.value() == newItem.value() && oldItem.seq == newItem.seq
    }

    override fun areItemsTheSame(oldItem: Sticker, newItem: Sticker): Boolean {
        return oldItem.renderId == newItem.renderId
    }
}

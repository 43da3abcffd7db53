/*
 * Diff rules for sticker renders. Items with the same renderId are the same item, and that item is
 * unchanged only if both value() and seq match.
 */
package app.sticker.select

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.sticker.model.StickerImageRender

open class StickerImageDiffCallback<T : StickerImageRender> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.renderId == newItem.renderId
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.value() == newItem.value()
            && oldItem.seq == newItem.seq
    }
}

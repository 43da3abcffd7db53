/*
 * Diff rules for package lists. Packages match by id. A package counts as unchanged only when its
 * seq, user-added flag, deprecated flag, name and last update time all match, so a change in any
 * of these rebinds the row.
 */
package app.sticker.select

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.sticker.model.StickerPackage

class StickerPackageDiffCallback : DiffUtil.ItemCallback<StickerPackage>() {
    override fun areItemsTheSame(oldItem: StickerPackage, newItem: StickerPackage): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: StickerPackage, newItem: StickerPackage): Boolean {
        return oldItem.seq == newItem.seq
                && oldItem.isUserAdd == newItem.isUserAdd
                && oldItem.isDeprecated == newItem.isDeprecated
                && oldItem.name == newItem.name
                && oldItem.lastUpdateTime == newItem.lastUpdateTime
    }
}

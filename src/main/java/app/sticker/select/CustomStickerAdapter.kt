/*
 * Shows one fixed tile in a RecyclerView: the custom-setting icon, padded on all sides by the
 * mc_px_16 dimension, with its name label hidden. The single click callback is read when a tap
 * happens, not at bind time. So replacing or clearing it with setOnClickAction takes effect
 * without rebinding the tile.
 */
package app.sticker.select

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import sticker.databinding.StickerItemBinding as StickerItemStickerBinding
import com.drarezo.sticker.R

class CustomStickerAdapter : RecyclerView.Adapter<CustomStickerAdapter.CustomStickerViewHolder>() {

    class CustomStickerViewHolder(val binding: StickerItemStickerBinding) : RecyclerView.ViewHolder(binding.root)

    private var clickAction: (() -> Unit)? = null

    fun setOnClickAction(action: (() -> Unit)?) {
        clickAction = action
    }

    override fun onBindViewHolder(holder: CustomStickerViewHolder, position: Int) {
        val context = holder.itemView.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_16)
        holder.binding.stickerImage.setPadding(padding, padding, padding, padding)
        holder.binding.stickerImage.setImageResource(R.drawable.sticker_ic_custom_setting)
        holder.binding.stickerName.isVisible = false
        holder.itemView.setOnClickListener {
            clickAction?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomStickerViewHolder =
        CustomStickerViewHolder(StickerItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * There is always exactly one item, so onBindViewHolder only ever sees position 0 and does not
     * use it.
     */
    override fun getItemCount() = 1
}

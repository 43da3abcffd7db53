/*
 * Shows a list of cover entries in a RecyclerView. Each row is inflated from the cover item
 * layout, then bound with a shortened name and an image that Glide loads from the entry's full
 * cover URL.
 */
package app.luckymoney.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.branoro.luckymoney.R
import com.branoro.luckymoney.base.BaseListAdapter
import com.branoro.luckymoney.model.LMCoverInfo

class CoverListAdapter : BaseListAdapter<LMCoverInfo, CoverListAdapter.CoverViewHolder>() {
    class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lm_listitem_cover, parent, false)
        return CoverViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // If the item lookup returns null, the row is left as the superclass bound it.
        val info = getItem(position) ?: return
        // Names longer than ten characters are cut, so a twelve-character name keeps its first ten
        // and gains "...", giving thirteen characters. A null name sets null text.
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = if (info.name != null && info.name.length > 10) {
            val name = info.name.substring(0, 10) + "..."
            name
        } else {
            info.name
        }

        // The same default cover drawable is used while loading and after a failed load, so the
        // row never shows an empty image slot.
        Glide.with(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon))
                .load(info.coverFullUrl)
                .placeholder(R.drawable.lm_icon_cover_default_full)
                .error(R.drawable.lm_icon_cover_default_full)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon))
    }
}

/*
 * Lists the entries of a multi-entry message. Position 0 is inflated from a header layout, and
 * every later position from a mid layout. Each bind sets the title, loads the small image imgurlS
 * with Glide and attaches an ItemClickListener, which forwards the tapped entry to clickListener.
 * The data list is indexed directly by position, so it must agree with getItemCount whenever a
 * bind runs.
 */
package service.chat.multi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.widget.SNCoverView

class MultiMessageAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<MultiMessageViewHolder>() {
    private val headerViewType = 1
    private val midViewType = 2

    var data: List<ServiceMessageInfo> = arrayListOf()

    private fun getMessage(position: Int): ServiceMessageInfo? =
        data[position]

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The view type depends only on position, never on the entry's content.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return headerViewType
        } else {
            return midViewType
        }
    }

    var clickListener: ((View, ServiceMessageInfo) -> Unit)? = null

    override fun onBindViewHolder(holder: MultiMessageViewHolder, position: Int) {
        val info = getMessage(position) ?: return

        val title = holder.itemView.findViewById<TextView>(R.id.title)
        title?.text = info.title

        // The divider is hidden first because holders are recycled. Only positions 2 and above
        // show it, so the header (0) and the first mid item (1) have none, while position 3, for
        // example, shows one.
        holder.itemView.findViewById<View>(R.id.div)?.visibility = View.GONE

        if (position > 1) {
            holder.itemView.findViewById<View>(R.id.div)?.visibility = View.VISIBLE
        }

        // Without an image view the bind stops here, before any click listener is attached.
        val imageView = holder.itemView.findViewById<SNCoverView>(R.id.image) ?: return

        Glide.with(holder.itemView.context)
            .load(info.imgurlS)
            .apply(RequestOptions().placeholder(R.drawable.sn_placeholder).dontAnimate())
            .into(imageView)

        holder.itemView.setOnClickListener(ItemClickListener(info, this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiMessageViewHolder {
        val holder: MultiMessageViewHolder
        // The header layout goes only to position 0; every other position gets the mid layout.
        holder = if (viewType == headerViewType) {
            MultiMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.sn_chat_multi_header_item,
                    parent, false
                )
            )
        } else {
            MultiMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.sn_chat_multi_mid_item, parent, false)
            )
        }
        return holder
    }

    class ItemClickListener(
        private val info: ServiceMessageInfo,
        private val adapter: MultiMessageAdapter,
        private val holder: MultiMessageViewHolder,
        private val position: Int
    ) : View.OnClickListener {
        /**
         * clickListener is read when the click happens, so it can be assigned after items are
         * bound.
         */
        override fun onClick(v: View) {
            adapter.clickListener?.invoke(v, info)
        }
    }

}

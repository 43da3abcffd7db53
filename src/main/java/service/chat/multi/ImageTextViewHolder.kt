/*
 * Binds a single image-and-text push message. The first entry of the message's locale-specific
 * list fills the title, the summary and the large cover image, and a tap forwards the push and
 * that entry to clickListener. When no entry exists, the holder shows an error string in the title
 * and hides the summary and cover. Cover images load through Glide with CoverLoadListener, which
 * puts the drawable on the view itself.
 */
package service.chat.multi

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drarezo.util.LocaleHelper
import com.drarezo.util.StringUtils
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.widget.SNCoverView

import android.graphics.drawable.Drawable

/**
 * 单图文消息
 */
class ImageTextViewHolder(itemView: View) : BaseTextMessageHolder(itemView) {
    override fun bindData(
        pushInfo: ServicePushInfo?,
        serviceInfo: ServiceInfo?,
        append: Boolean
    ) {
        super.bindData(pushInfo, serviceInfo, append)
        // Only the first entry is shown. A null pushInfo and an empty list both end in the error
        // branch below.
        val curMsg = pushInfo?.getCurrentMsgList(LocaleHelper.getLocale(itemView.context))?.firstOrNull()
        if (curMsg != null) {
            itemView.findViewById<TextView?>(R.id.title)?.let {
                it.text = curMsg.title
            }

            // Every bind sets visibility on both branches, so nothing depends on state left by an
            // earlier bind.
            if (!TextUtils.isEmpty(curMsg.title)) {
                itemView.findViewById<TextView?>(R.id.title)?.let {
                    it.visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView?>(R.id.title)?.let {
                    it.visibility = View.GONE
                }
            }

            itemView.findViewById<TextView?>(R.id.summary)?.let {
                it.text = curMsg.summary
            }

            itemView.findViewById<TextView?>(R.id.summary)?.let {
                // Links inside the summary get a fixed colour instead of a theme colour.
                it.setLinkTextColor(Color.parseColor("#3DA5FE"))
            }

            if (!TextUtils.isEmpty(curMsg.summary)) {
                itemView.findViewById<TextView?>(R.id.summary)?.let {
                    it.visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView>(R.id.summary)?.let {
                    it.visibility = View.GONE
                }
            }

            // Ellipsizing runs after text and visibility are set, and it runs on both views, even
            // a hidden one.
            StringUtils.setTextViewSpannableEllipsizeEnd(itemView.findViewById(R.id.title))
            StringUtils.setTextViewSpannableEllipsizeEnd(itemView.findViewById(R.id.summary))

            itemView.findViewById<SNCoverView?>(R.id.cover)?.let { cover ->
                if (TextUtils.isEmpty(curMsg.imgurlB)) {
                    cover.visibility = View.GONE
                } else {
                    cover.visibility = View.VISIBLE
                    // The placeholder shows while loading. CoverLoadListener then decides how the
                    // loaded drawable reaches the view.
                    Glide.with(cover.context)
                        .load(curMsg.imgurlB)
                        .apply(RequestOptions().placeholder(R.drawable.sn_placeholder))
                        .addListener(CoverLoadListener(cover))
                        .into(cover)
                }
            }

            // The lambda captures this bind's pushInfo and curMsg, so a tap reports the entry
            // shown at that bind.
            itemView.setOnClickListener {
                clickListener?.invoke(it, pushInfo, curMsg)
            }
        }


        if (curMsg == null) {
            // 出现错误格式
            itemView.findViewById<TextView?>(R.id.title)?.setText(R.string.sn_chat_error_fotmat)
            itemView.findViewById<TextView?>(R.id.title)?.visibility = View.VISIBLE
            itemView.findViewById<TextView?>(R.id.summary)?.visibility = View.GONE
            itemView.findViewById<SNCoverView?>(R.id.cover)?.visibility = View.GONE
        }

    }

    /**
     * Returning true from onResourceReady tells Glide the listener has handled the resource, so
     * the target does not apply it. The listener therefore has to start a GifDrawable and set the
     * drawable on the view itself.
     */
    class CoverLoadListener(val view: SNCoverView) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (resource is GifDrawable) {
                resource.start()
            }
            view.setImageDrawable(resource)
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide continue with its normal failure handling on the target.
            return false
        }

    }
}

package service.chat.multi

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drarezo.util.LocaleHelper
import com.drarezo.util.StringUtils
import com.drarezo.widget.link.McLinkMovementMethod
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo
import service.widget.DrawableSpan

class ServiceMessageViewHolder(itemView: View):BaseTextMessageHolder(itemView) {
    override fun bind(pushInfo: ServicePushInfo?, serviceInfo: ServiceInfo?, isHistory: Boolean) {
        super.bind(pushInfo, serviceInfo, isHistory)
        // Only the first message of the list for the current locale is shown.
        val serviceMessageInfo:ServiceMessageInfo? = pushInfo?.getCurrentMsgList(LocaleHelper.getLocale(itemView.context))?.firstOrNull()
        if(serviceMessageInfo!=null){
            // The unread dot appears only for live items; history items and a null isRead render
            // as read.
            if(pushInfo?.isRead==false&&!isHistory){//show read status
                val sb = SpannableStringBuilder("unread")
                val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.sn_un_read_dot)
                drawable?.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
                val span = DrawableSpan(drawable)
                // The span covers the six characters of "unread", so the dot drawable is drawn in
                // place of that word, followed by a space and then the title.
                sb.append(" ").setSpan(span,0,6,1)
                sb.append(serviceMessageInfo.title)
                itemView.findViewById<TextView>(R.id.title)?.setText(sb)
            }else{
                itemView.findViewById<TextView>(R.id.title)?.text    = serviceMessageInfo.title
            }
            // An empty or null title hides the view instead of leaving a blank line.
            if(!TextUtils.isEmpty(serviceMessageInfo.title)){
                itemView.findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.title)?.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.summary)?.text  = serviceMessageInfo.summary
            itemView.findViewById<TextView>(R.id.summary)?.autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
            itemView.findViewById<TextView>(R.id.summary)?.movementMethod = McLinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(R.id.summary)?.setLinkTextColor(Color.parseColor("#3DA5FE"))
            if (TextUtils.isEmpty(serviceMessageInfo.summary)) {
                itemView.findViewById<TextView>(R.id.summary)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.summary)?.visibility = View.VISIBLE
            }
            // Runs after text and visibility are set, so the ellipsis is computed on the final
            // spannable text.
            StringUtils.setTextViewSpannableEllipsizeEnd(itemView.findViewById(R.id.title))
            StringUtils.setTextViewSpannableEllipsizeEnd(itemView.findViewById(R.id.summary))
        }
        // A missing message shows the format-error text and hides the summary.
        if(serviceMessageInfo==null){
            itemView.findViewById<TextView>(R.id.title)?.setText(R.string.sn_chat_error_fotmat)
            itemView.findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.summary)?.visibility = View.GONE
        }
        // Holders are recycled, so a non-clickable item must clear the listener, or a click would
        // use an earlier item's data.
        if(bindDetailButton(serviceMessageInfo,pushInfo)){
            itemView.setOnClickListener {
                itemClickListener?.invoke(itemView,pushInfo,serviceMessageInfo)
            }
        }else{
            itemView.setOnClickListener(null)
        }
    }

    /**
     * Returns true only for open types 2 and 3. A missing message or push, an empty sourceType, or
     * open type 0 hides the button. Open type 1 gets the "PC only" label but is not clickable.
     */
    fun bindDetailButton(
        messageInfo: ServiceMessageInfo?,
        pushInfo: ServicePushInfo?
    ):Boolean{
        val detailView: TextView? = itemView.findViewById(R.id.btn_detail)
        var isBind = false
        if (messageInfo == null || pushInfo == null ||TextUtils.isEmpty(pushInfo.sourceType) || messageInfo.getOpenType() == 0) {
            detailView?.visibility = View.GONE
            return false
        } else if (messageInfo.getOpenType() < 4) {
            if (messageInfo.getOpenType() == 2 || messageInfo.getOpenType() == 3) {
                isBind = true
            }
        }
        // Non-clickable types drop the compound drawables so the button does not look tappable.
        if (!isBind) {
            detailView?.setCompoundDrawables(null, null, null, null)
        }
        if (messageInfo.getOpenType() == 1) {
            detailView?.setText(R.string.sn_only_pc)
        } else {
            detailView?.setText(R.string.service_read_all)
        }
        return isBind
    }
}

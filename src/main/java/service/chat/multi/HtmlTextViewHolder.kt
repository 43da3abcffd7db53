/*
 * Renders a push message as HTML rich text in an McLinkTextView, picking the message body by the
 * context locale through getContent. bindData converts line breaks and quotes, parses the HTML,
 * and turns automatic link detection on only when the parsed text carries no URLSpan links.
 */
package service.chat.multi

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.style.URLSpan

import com.drarezo.util.LocaleHelper
import com.drarezo.util.ResUtils
import com.drarezo.widget.textview.McLinkTextView
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo

import java.util.Locale

/**
 * html 富文本消息
 */
open class HtmlTextViewHolder : BaseServiceMessageHolder() {

    override fun bindData(info: ServicePushInfo?, serviceInfo: ServiceInfo?, append: Boolean) {
        super.bindData(info, serviceInfo, append)
        // A null message clears the text so nothing from an earlier bind stays on screen.
        if (info == null) {
            itemView.findViewById<McLinkTextView?>(R.id.text)?.text = ""
            return
        }

        val linkColorAttr = ResUtils.getAttrColor(itemView.context, R.attr.colorPrimary)
        // Sent messages get black links; received ones use the theme's colorPrimary.
        itemView.findViewById<McLinkTextView?>(R.id.text)?.setLinkColor(if (info.isSend) Color.BLACK else linkColorAttr)

        var htmlContent = getContent(info) ?: ""
        // Raw newlines would collapse into spaces when parsed as HTML, so each one becomes a <br>
        // tag.
        htmlContent = htmlContent.replace("\n", "<br>")
        // Every double quote becomes a single quote, whether it sits in an attribute value or in
        // visible text.
        htmlContent = htmlContent.replace("\"", "'")
        val htmlText =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(
                    htmlContent,
                    Html.FROM_HTML_MODE_COMPACT
                )
            else
                Html.fromHtml(htmlContent)

        val links = htmlText.getSpans(0, htmlText?.length ?: 0, URLSpan::class.java)
        if ((links?.size ?: 0) == 0) { //没有链接
            itemView.findViewById<McLinkTextView?>(R.id.text)?.setAutoLinkMaskCompat(
                McLinkTextView.AUTO_LINK_MASK_REQUIRED
            )
        } else { //有链接，使用其自带的点击效果
            itemView.findViewById<McLinkTextView?>(R.id.text)?.setAutoLinkMaskCompat(0)
        }
        itemView.findViewById<McLinkTextView?>(R.id.text)?.text = htmlText
    }

    open fun getContent(message: ServicePushInfo): String? {
        val locale = LocaleHelper.getLocale(itemView.context)
        return when {
            // A Japan locale with a non-empty contentJp gets contentJp. A locale other than Japan
            // or US, or an empty contentEn, falls back to content. Otherwise contentEn is used, so
            // a Japan locale with an empty contentJp but a non-empty contentEn also shows
            // contentEn.
            locale == Locale.JAPAN && !TextUtils.isEmpty(message.contentJp) -> message.contentJp
            locale != Locale.JAPAN && locale != Locale.US || TextUtils.isEmpty(message.contentEn) -> message.content
            else -> message.contentEn
        }
    }
}

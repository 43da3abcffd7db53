/*
 * Rebuilds all of its children on every render from the message's body elements. Elements with a
 * quote become RichQuoteTextLayout, image elements become ImageViews loaded through Glide, and
 * everything else becomes a TextView. The setters only store options, which take effect at the
 * next render, so they have to be called before it. Each child passes taps to the listener with
 * its index and passes long presses to this view's own long click.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Bitmap
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.branoro.glide.McUri
import com.branoro.mmp2.R
import com.branoro.model.ImageSizeInfo
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper

/**
 * Shows a rich-text message: its text parts, its images and, unless ignored, the messages it
 * quotes. Tapping a part reports the part's view and index.
 */
class RichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnRichItemClickListener {
        fun onClick(view: View, position: Int)
    }

    private var message: IMMessage? = null
    private var listener: OnRichItemClickListener? = null
    private var transformation: Transformation<Bitmap>? = null
    private var imageSizeInfo: ImageSizeInfo? = null
    private var maxImageWidth = 0
    private var maxImageHeight = 0
    /**
     * Int.MAX_VALUE means the text has no line limit.
     */
    private var maxTextLine = Int.MAX_VALUE
    private var enableAutoLink = true
    private var ignoreQuote = false
    /**
     * Null keeps the TextView's default colour; the same applies to linkTextColor.
     */
    private var textColor: Int? = null
    private var linkTextColor: Int? = null

    init {
        orientation = VERTICAL
    }

    fun setOnRichItemClickListener(listener: OnRichItemClickListener?) {
        this.listener = listener
    }

    fun setTransformation(transformation: Transformation<Bitmap>?) {
        this.transformation = transformation
    }

    fun setImageSizeInfo(info: ImageSizeInfo?) {
        imageSizeInfo = info
    }

    fun setMaxImageSize(width: Int, height: Int) {
        maxImageWidth = width
        maxImageHeight = height
    }

    fun setMaxTextLine(lines: Int) {
        maxTextLine = lines
    }

    fun setEnableAutoLink(enable: Boolean) {
        enableAutoLink = enable
    }

    fun setIgnoreQuote(ignore: Boolean) {
        ignoreQuote = ignore
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setLinkTextColor(color: Int) {
        linkTextColor = color
    }

    @Suppress("UNCHECKED_CAST")
    fun render(message: IMMessage) {
        this.message = message
        removeAllViews()
        // When the body has no elements yet, ImMessageFileHelper.serial is called, and the body is
        // read again on the next line.
        if (message.getBodyElement<Any?>() == null) ImMessageFileHelper.serial(message)
        // If the body is not a list, the view stays empty, because its children were already
        // removed above.
        val elements = (message.getBodyElement<Any?>() as? List<ElementRichText>) ?: return
        // With ignoreQuote, elements that have a quote are dropped, so the indexes passed to the
        // listener count only the elements that remain. For example, [quote, text, image] reports
        // the text as 0 and the image as 1.
        val shown = if (ignoreQuote) elements.filter { it.quote.isNullOrEmpty() } else elements
        shown.forEachIndexed { index, element ->
            val child = if (!element.quote.isNullOrEmpty()) {
                // quoteText is shown when present; otherwise the element's own text is shown.
                RichQuoteTextLayout(context).apply { setText(element.quoteText ?: element.text) }
            } else if ("image" == element.type) {
                imageView(message, element)
            } else {
                textView(element)
            }
            child.setOnClickListener { listener?.onClick(it, index) }
            // Long presses are passed to performLongClick on this view, so a long-click listener
            // set on the whole RichTextView handles every child.
            child.setOnLongClickListener { performLongClick() }
            addView(child)
        }
    }

    /** Hides this view until the quoted messages are known not to be recalled. */
    fun checkQuoteRecall(lifecycle: Lifecycle, checkAll: Boolean) {
        val message = message ?: return
        checkQuoteRecall(lifecycle, this, message, checkAll, null)
    }

    private fun textView(element: ElementRichText) = TextView(context).apply {
        text = element.text
        maxLines = maxTextLine
        textColor?.let { setTextColor(it) }
        linkTextColor?.let { setLinkTextColor(it) }
        // Linkify marks links in the text the view already holds, which is why it runs after the
        // text is set.
        if (enableAutoLink) Linkify.addLinks(this, Linkify.WEB_URLS)
    }

    private fun imageView(message: IMMessage, element: ElementRichText) = ImageView(context).apply {
        // The task id is used, or the file key when there is no task id. It is stored under
        // R.id.task_id, as the plain tag, and in the load Uri.
        val key = element.taskId ?: element.fileKey
        setTag(R.id.task_id, key)
        tag = key
        // imageSizeInfo, when set, gives the size outright. Otherwise the element's width is
        // capped by maxImageWidth, where 0 or less means no cap, and with no width at all the view
        // uses WRAP_CONTENT. For example, width 1200 with a maximum of 600 gives 600. The height
        // follows the same rule.
        val width = imageSizeInfo?.width ?: element.width?.coerceAtMost(maxImageWidth.takeIf { it > 0 } ?: Int.MAX_VALUE) ?: LayoutParams.WRAP_CONTENT
        val height = imageSizeInfo?.height ?: element.height?.coerceAtMost(maxImageHeight.takeIf { it > 0 } ?: Int.MAX_VALUE) ?: LayoutParams.WRAP_CONTENT
        layoutParams = LayoutParams(width, height)
        // The Uri comes from McUri with the query parameters thum=1 and taskId. The
        // transformation, when set, is added to the request before it loads into this view.
        val request = Glide.with(this).load(McUri.toImUri(message).appendQueryParameter("thum", "1").appendQueryParameter("taskId", key).build())
        (transformation?.let { request.transform(it) } ?: request).into(this)
    }
}

/*
 * Shows a floating preview of a tapped sticker or emoji, anchored to the ImageView that shows it.
 * show() inflates one of two layouts depending on whether the item is an Emoticon or a Sticker,
 * measures it, and turns the anchor's window position into the popup's coordinates. An emoji with
 * an animation path is played through SvgaCallback once decoding finishes; other emoji show a
 * static resource, and stickers render a large image with an arrow aimed at the anchor. One
 * PopupWindow is reused for every call.
 */
package com.drarezo.sticker.ui

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.EmojiconHandler
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerImageRender
import com.drarezo.util.StringUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class StickerPopupWindow {
    /**
     * Built on first use, so calling dismiss() before any show() also creates it.
     */
    private val popupWindowLazy = lazy {
        PopupWindow().apply {
            setBackgroundDrawable(ColorDrawable())
            // Focusable and outside-touchable together let a tap outside the popup close it.
            isFocusable = true
            isOutsideTouchable = true
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        }
    }
    private val popupWindow: PopupWindow by popupWindowLazy

    fun dismiss() {
        popupWindow.dismiss()
    }


    @SuppressLint("InflateParams")
    fun show(author: ImageView, sticker: StickerImageRender): StickerPopupWindow {
        val location = IntArray(2)
        author.getLocationInWindow(location)
        // An UNSPECIFIED spec lets the view measure at its natural size, which both placement and
        // the window size depend on.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val view: View
        if (sticker is Emoticon) {
            view = LayoutInflater.from(author.context).inflate(R.layout.sticker_layout_emoji_popup, null)
            val text = view.findViewById<TextView>(R.id.name)
            val isQQFace = (sticker is EmojiconHandler.QQFace)
            text.text = if (isQQFace) StringUtils.getStringByName(author.context, (sticker as EmojiconHandler.QQFace).resName) else sticker.value()
            view.measure(measureSpec, measureSpec)
            // Centres the popup horizontally on the anchor, e.g. anchor x=100, width 80, popup
            // width 120 gives 100+40-60=80.
            location[0] += author.width / 2 - view.measuredWidth / 2
            // Bottom edges line up, so the popup covers the anchor and grows upward from it.
            location[1] += author.height - view.measuredHeight
            // 播放自定义Svga表情
            if (isQQFace && !TextUtils.isEmpty((sticker as EmojiconHandler.QQFace).animPath)) {
                view.findViewById<ImageView>(R.id.icon).visibility = View.GONE
                view.findViewById<SVGAImageView>(R.id.iv_svga).visibility = View.VISIBLE
                SVGAParser(author.context).decodeFromAssets(sticker.animPath, SvgaCallback(view))
            } else {
                view.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                view.findViewById<SVGAImageView>(R.id.iv_svga).visibility = View.GONE
                view.findViewById<ImageView>(R.id.icon).setImageResource(sticker.res())
            }
        } else {
            view = LayoutInflater.from(author.context).inflate(R.layout.sticker_layout_custom_popup, null)
            sticker as Sticker
            sticker.setShowBigPic(true)
            StickerCore.renderWithThumbnail(view.findViewById<ImageView>(R.id.icon), author.drawable, sticker)
            view.measure(measureSpec, measureSpec)
            // Centred x, clamped so the popup never starts left of the window edge.
            val coerceAtLeast = (location[0] + author.width / 2 - view.measuredWidth / 2).coerceAtLeast(0)
            // Otherwise pushed left so the right edge meets the root view's right edge.
            val left = if ((location[0] + view.measuredWidth) > author.rootView.width) author.rootView.width - view.measuredWidth else coerceAtLeast
            // Places the popup above the anchor's content area.
            location[1] += author.paddingTop - view.measuredHeight
            // Aims the arrow at the anchor's centre relative to the popup's left edge, e.g. anchor
            // x=100, width 80, left=80 gives 60 minus half the arrow width.
            view.findViewById<ImageView>(R.id.arrow).translationX =
                (location[0] + author.width / 2.0f - left) - view.findViewById<ImageView>(R.id.arrow).measuredWidth / 2

            // Set only after the arrow offset, which still needs the anchor's original x.
            location[0] = left
        }
        popupWindow.contentView = view
        popupWindow.apply {
            // The measured size is used directly, so the window matches the content.
            width = view.measuredWidth
            height = view.measuredHeight
        }
        // Coordinates come from getLocationInWindow, the same frame showAtLocation uses.
        popupWindow.showAtLocation(author, Gravity.NO_GRAVITY, location[0], location[1])
        return this
    }


    /**
     * 回调
     */
    internal class SvgaCallback(private val view: View) : SVGAParser.ParseCompletion {

        override fun onComplete(videoItem: SVGAVideoEntity) {
            // Holds the inflated view so the animation can start whenever decoding completes; if
            // the view has no such child, nothing happens.
            view.findViewById<SVGAImageView>(R.id.iv_svga)?.apply {
                setVideoItem(videoItem)
                startAnimation()
            }
        }

        override fun onError() {
        }

    }
}

/*
 * Renders a message card as a vertical stack of child views, one for each text, image, divider or
 * button element, drawn in list order. render builds a string of type flags from the elements and
 * rebuilds the children only when that string differs from the last one. Otherwise it reuses the
 * existing children by position and only rebinds their content. Children removed during a rebuild
 * go onto per-type stacks of weak references, and the obtain methods pull from those stacks before
 * creating new views. Button clicks and the card-level "action" element both report the element
 * through the single OnClickListener.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.exmidea.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.sticker.emojicon.EmojiconTextView
import com.drarezo.util.ResUtils
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McButton
import com.branoro.glide.GlideApp

import java.lang.ref.WeakReference
import java.util.Stack

/**
 * 消息卡片视图
 **/
class MsgCardView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        // Single-character flags that make up the type sequence; recover also matches them against
        // a child's tag to choose the stack it goes onto.
        const val FLAG_TXT = '0'
        const val FLAG_IMG = '1'
        const val FLAG_DIVIDER = '2'
        const val FLAG_BUTTON = '3'
    }

    /**
     * The model from the last completed render, compared with equals so that rendering the same
     * model again does nothing.
     */
    private var mModel: Any? = null
    /**
     * Flag string for the current children, e.g. "013" for text, image and button; null until the
     * first non-null element list is rendered.
     */
    private var mSequence: String? = null

    /**
     * Weak references, so a pooled view that nothing else holds may be collected, and pop can then
     * return an empty reference.
     */
    private var mImageViewCache = Stack<WeakReference<ImageView>>()
    private var mTextViewCache = Stack<WeakReference<TextView>>()
    private var mButtonCache = Stack<WeakReference<McButton>>()
    private var mDividerCache = Stack<WeakReference<View>>()

    private var mOnClickListener: OnClickListener? = null
    /**
     * Set only when the rendered list contains an "action" element; invoked through
     * performCardClick.
     */
    private var mOnCardClickListener: (() -> Unit)? = null

    private var isDarkMode: Boolean = false
    /**
     * Card width in pixels, used by renderImg to size images to the card.
     */
    private var mWidth: Int = 0
    private var mMargin: Int = 0
    /**
     * Key stored on each image view so its cached size is recomputed when the key changes.
     */
    private var mPrimaryKey: String? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(context.resources.getColor(R.color.mc_common_bg3))
        isDarkMode = !ResUtils.getAttrBoolValue(context, R.attr.isLightTheme)
        // init runs after the super constructor has read the attributes, so a minimum width set in
        // XML takes priority over the default dimension.
        mWidth = if (minimumWidth == 0) context.resources.getDimensionPixelSize(R.dimen.mc_px_230) else minimumWidth
        mMargin = context.resources.getDimensionPixelSize(R.dimen.mc_px_10)
    }

    private fun obtainButton(): McButton {
        // Pops a pooled button if one is available. If the stack is empty or the reference has
        // been cleared, it creates a new centred button with no radius and no padding.
        val btn = (if (mButtonCache.isEmpty()) null else mButtonCache.pop())?.get() ?: McButton(context).apply {
            gravity = Gravity.CENTER
            radius = 0
            setPadding(0, 0, 0, 0)
        }
        val height = btn.context.resources.getDimensionPixelSize(R.dimen.mc_px_45)
        // Buttons span the full width at a fixed height and have no side margins, unlike text and
        // images.
        addView(btn, LayoutParams(LayoutParams.MATCH_PARENT, height))
        return btn
    }

    private fun obtainDivider(): View {
        val divider = (if (mDividerCache.isEmpty()) null else mDividerCache.pop())?.get() ?: View(context)
        // Dividers are always one pixel tall and full width.
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        return divider
    }

    private fun obtainImageView(): ImageView {
        val imageView = (if (mImageViewCache.isEmpty()) null else mImageViewCache.pop())?.get() ?: ImageView(context)
        // Set again on each call because a pooled view may come from an earlier state.
        imageView.adjustViewBounds = true
        val imageViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Images and text are inset by mMargin on both sides, which renderImg subtracts when it
        // computes the image width.
        imageViewParams.marginStart = mMargin
        imageViewParams.marginEnd = mMargin
        addView(imageView, imageViewParams)
        return imageView

    }

    private fun obtainTextView(): TextView {
        val textView = (if (mTextViewCache.isEmpty()) null else mTextViewCache.pop())?.get() ?: EmojiconTextView(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.marginStart = mMargin
        params.marginEnd = mMargin
        addView(textView, params)
        return textView
    }

    /**
     * Detaches every child and pushes it onto the stack that matches its tag, clearing click and
     * long-click listeners so a reused view cannot report an old element.
     */
    private fun recover() {
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                // Always takes index 0, because each removeView shifts the remaining children
                // down.
                val child = getChildAt(0)
                mOnCardClickListener = null
                child.setOnClickListener(null)
                child.setOnLongClickListener(null)
                removeView(child)
                when (child.tag) {
                    FLAG_TXT -> mTextViewCache.push(WeakReference(child as TextView))
                    FLAG_IMG -> mImageViewCache.push(WeakReference(child as ImageView))
                    FLAG_DIVIDER -> mDividerCache.push(WeakReference(child))
                    FLAG_BUTTON -> mButtonCache.push(WeakReference(child as McButton))
                }

            }
        }
    }

    //按钮渲染
    private fun renderButton(textView: McButton, element: ElementMsgCard) {
        // If parsing the element colour throws for any reason, the text falls back to black.
        val textColor = try {
            Color.parseColor(element.fColor)
        } catch (throwable: Throwable) {
            Color.BLACK
        }
        textView.setTextColor(textColor)
        // A missing font size defaults to 13sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, element.fSize?.toFloat() ?: 13F)
        textView.setOnClickListener {
            mOnClickListener?.onClick(element)
        }
        // In dark mode the button uses the card background colour and ignores the element's
        // colour. In light mode a colour that fails to parse falls back to M02.
        val bgColor = if (isDarkMode) context.resources.getColor(R.color.mc_common_bg3) else {
            try {
                Color.parseColor(element.backgroundColor)
            } catch (ex: Throwable) {
                ContextCompat.getColor(textView.context, R.color.M02)
            }
        }
        textView.setSelectedBackgroundColor(bgColor)
        textView.text = element.getLocaleText(textView.context)
    }

    private fun renderImg(imageView: ImageView, element: ElementMsgCard) {
        // The size is cached on the view under two tags. It is recomputed only when no size has
        // been stored or when the stored key differs from mPrimaryKey.
        var sizeInfo = imageView.getTag(com.branoro.mmp2.R.id.image_size_info) as Pair<Int, Int>?
        if (sizeInfo == null || imageView.getTag(com.branoro.mmp2.R.id.mid) as String? != mPrimaryKey) {
            val originWidth = element.width ?: mWidth
            val originHeight = element.height ?: mWidth
            // Keeps the element's aspect ratio at the inner width. With mWidth 460, mMargin 20 and
            // a 600×300 element: width 420, height 420×300/600 = 210. A missing width or height
            // falls back to mWidth.
            val newHeight = (mWidth - mMargin * 2).toFloat() * originHeight / originWidth
            sizeInfo = Pair<Int, Int>(mWidth - mMargin * 2, newHeight.toInt())
            imageView.setTag(com.branoro.mmp2.R.id.image_size_info, sizeInfo)
            imageView.setTag(com.branoro.mmp2.R.id.mid, mPrimaryKey)
        }
        val params = imageView.layoutParams as LayoutParams
        params.width = sizeInfo.first
        params.height = sizeInfo.second
        params.topMargin = SizeUtils.dp2px(context, (element.marginTop ?: 0).toFloat())
        params.bottomMargin = SizeUtils.dp2px(context, (element.marginBottom ?: 0).toFloat())
        imageView.layoutParams = params
        // MATRIX scale type, so the drawable is drawn through the matrix set in onResourceReady.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        GlideApp.with(imageView).load(element.src).placeholder(R.color.M06).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                resource?.apply {
                    // Reads the size from the target's view rather than the captured one, so the
                    // scale matches the view the image was loaded into.
                    val imageView: ImageView = (target as ImageViewTarget<Drawable>).view
                    val param = imageView.layoutParams
                    val targetWidth = param.width
                    val textWidth = intrinsicWidth
                    // Uniform scale that fits the drawable to the inner width. For example, a
                    // 420px width with no padding and an 840px drawable gives 0.5 on both axes.
                    val scaleX = (targetWidth - imageView.paddingLeft - imageView.paddingRight) * 1f / textWidth
                    val scaleMatrix = Matrix()
                    scaleMatrix.setScale(scaleX, scaleX)
                    imageView.imageMatrix = scaleMatrix
                }
                // Returning false lets Glide still set the drawable on the view after the matrix
                // is applied.
                return false
            }
        }).into(imageView)
    }

    private fun renderTxt(textView: TextView, element: ElementMsgCard) {
        // Dark mode uses the theme text colour and ignores the element's colour. In light mode a
        // colour that fails to parse becomes black.
        val textColor = if (isDarkMode) context.resources.getColor(R.color.mc_common_t2) else {
            try {
                Color.parseColor(element.fColor)
            } catch (throwable: Throwable) {
                Color.BLACK
            }
        }
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, element.fSize?.toFloat() ?: 13F)
        textView.text = element.getLocaleText(textView.context)
        val params = textView.layoutParams as LayoutParams
        params.topMargin = SizeUtils.dp2px(context, (element.marginTop ?: 0).toFloat())
        params.bottomMargin = SizeUtils.dp2px(context, (element.marginBottom ?: 0).toFloat())
        textView.layoutParams = params
        // With no icon, any pending icon load is cancelled and the leftover drawable removed,
        // because a reused view may still show the icon of an earlier element.
        if (element.icon.isNullOrEmpty()) {
            GlideApp.with(textView).clear(textView)
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val iconSize = SizeUtils.dp2px(context, 20F)
            // Loads the icon at 20dp square into the left compound drawable, with colour M06 as
            // the placeholder.
            GlideApp.with(textView).asDrawable().load(element.icon).override(iconSize, iconSize).placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.M06))).into(object : CustomViewTarget<TextView, Drawable>(textView) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                // When Glide clears the request, the icon slot shows the placeholder instead of a
                // released bitmap.
                override fun onResourceCleared(placeholder: Drawable?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(placeholder, null, null, null)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                }
            })
        }
    }

    /**
     * Does nothing unless the last render contained an "action" element.
     */
    fun performCardClick() {
        mOnCardClickListener?.invoke()
    }

    /**
     * 渲染
     */
    fun render(elements: List<ElementMsgCard>?, model: Any, primaryKey: String?) {
        // An equal model skips everything, including the update of mPrimaryKey.
        if (mModel == model) return
        mPrimaryKey = primaryKey
        // Cleared first so that a card without an "action" element is not left with the previous
        // card's handler.
        mOnCardClickListener = null
        //按元素类型生成序列，序列变化时重建子视图
        if (elements != null) {
            val mStringBuilder = StringBuilder()
            // Elements with a null type are skipped, and any other type outside the listed ones
            // adds nothing. Both are handled the same way in all three passes, so children and
            // elements stay aligned.
            elements@ for (element in elements) {
                when (element.type ?: continue@elements) {
                    "action" -> {
                    }
                    "text" -> {
                        mStringBuilder.append(FLAG_TXT)
                    }
                    "image" -> {
                        mStringBuilder.append(FLAG_IMG)
                    }
                    "divider" -> {
                        mStringBuilder.append(FLAG_DIVIDER)
                    }
                    "button" -> {
                        mStringBuilder.append(FLAG_BUTTON)
                    }
                }
            }
            // An equal sequence means the existing children already have the right types in the
            // right order, so they are kept and only rebound below.
            if (mStringBuilder.toString() != mSequence) {
                mSequence = mStringBuilder.toString()
                recover()
                // Creates children in element order, which is the same order the binding pass
                // walks with index.
                elements@ for (element in elements) {
                    when (element.type ?: continue@elements) {
                        "text" -> {
                            obtainTextView()
                        }
                        "image" -> {
                            obtainImageView()
                        }
                        "divider" -> {
                            obtainDivider()
                        }
                        "button" -> {
                            obtainButton()
                        }
                    }
                }
            }
            // Child position advances only for elements that own a view. For types "text",
            // "action", "image" this gives child 0, no child, then child 1.
            var index = 0
            elements@ for (element in elements) {
                when (element.type ?: continue@elements) {
                    "action" -> {
                        // If several action elements appear, the last one sets the handler.
                        mOnCardClickListener = {
                            mOnClickListener?.onClick(element)
                        }
                    }
                    "text" -> {
                        renderTxt(getChildAt(index) as TextView, element)
                        index++
                    }
                    "image" -> {
                        renderImg(getChildAt(index) as ImageView, element)
                        index++
                    }
                    "divider" -> {
                        val divider = getChildAt(index)
                        // Dark mode uses the theme divider colour and ignores the element's
                        // colour. In light mode a colour that fails to parse falls back to black.
                        val color = if (isDarkMode) {
                            context.resources.getColor(R.color.mc_common_divider3)
                        } else {
                            try {
                                Color.parseColor(element.color)
                            } catch (throwable: Throwable) {
                                Color.BLACK
                            }
                        }
                        divider.setBackgroundColor(color)
                        index++
                    }
                    "button" -> {
                        renderButton(getChildAt(index) as McButton, element)
                        index++
                    }
                }
            }
        }
        // Recorded even when elements is null, so a later call with the same model is skipped.
        mModel = model
    }

    /**
     * Receives both button clicks and the card-level action element.
     */
    fun setOnCardClickListener(listener: OnClickListener?) {
        mOnClickListener = listener
    }

    interface OnClickListener {
        fun onClick(element: ElementMsgCard)
    }

}

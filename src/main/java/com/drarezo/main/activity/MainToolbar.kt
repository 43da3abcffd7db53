/*
 * A Toolbar that paints a top-rounded colour layer under its children and a colour overlay above
 * them, and blends the two through setProcess. The constructor reads android:radius, copies a
 * plain ColorDrawable background into a layer that starts fully transparent, and keeps the
 * original background in mDrawable. setProcess fades the overlay in, fades the layer out, swaps
 * the view background and lowers the view alpha. dispatchDraw stacks layer, children, then
 * overlay, with onSizeChanged sizing both layers. Touch interception can be switched on to keep
 * events from the children.
 */
package com.drarezo.main.activity

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Px
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.branoro.mmp2.R

class MainToolbar : Toolbar {

    /**
     * Null when the XML background is not a ColorDrawable; then no layer exists until
     * setBackgroundColor is called.
     */
    private var mBackgroundColor: Int? = null
    /**
     * Overlay colour reached at process 1.
     */
    private var mForegroundColor: Int = 0
    private var mBackgroundDrawable: GradientDrawable? = null
    private var mForegroundDrawable: GradientDrawable = GradientDrawable()

    /**
     * 是否处理子控件的点击事件
     * true:   不处理
     * false:  处理
     */
    private var mDisableChildrenTouchEvent: Boolean = false

    lateinit var mArgbEvaluator: ArgbEvaluator

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Index 0 is android.R.attr.radius, the only attribute requested; with no value it is 0
        // and the corners stay square.
        val attrsArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.radius))
        val radius = attrsArray.getDimensionPixelSize(0, 0).toFloat()
        attrsArray.recycle()


        val background = background
        mBackgroundColor = if (background is ColorDrawable) {
            background.color
        } else {
            null
        }


        mForegroundColor = ContextCompat.getColor(context, R.color.main_toolbar_fg)

        // The layer starts at alpha 0, so at process 0 only the view's own background shows.
        mBackgroundColor?.let {
            mBackgroundDrawable = GradientDrawable()
            mBackgroundDrawable?.setColor(it)
            mBackgroundDrawable?.alpha = 0
        }

        mForegroundDrawable.setColor(Color.TRANSPARENT)

        // Runs after the layer is created, since setRadius skips a null layer.
        setRadius(radius)

        // setProcess puts this background back whenever process is 0 or less.
        mDrawable = background

        mArgbEvaluator = ArgbEvaluator()
    }


    /**
     * A layer created here gets no bounds or corner radius until the next onSizeChanged and
     * setRadius calls.
     */
    override fun setBackgroundColor(color: Int) {
        mBackgroundColor = color
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = GradientDrawable()
        }
        mBackgroundDrawable?.setColor(color)
        super.setBackgroundColor(color)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Both layers start at paddingTop, leaving the top padding uncovered.
        mBackgroundDrawable?.setBounds(0, paddingTop, w, h)
        mForegroundDrawable.setBounds(0, paddingTop, w, h)
    }

    fun setRadius(@Px radius: Float) {
        // cornerRadii holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        mBackgroundDrawable?.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        mForegroundDrawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }


    /**
     * Example: process 0.5 gives an overlay halfway from transparent to mForegroundColor, layer
     * alpha 127, no view background and view alpha 0.7; process 0 gives a transparent overlay,
     * layer alpha 0, the original background and alpha 1. View alpha never drops below 0.7.
     */
    fun setProcess(process: Float) {
        mForegroundDrawable.setColor(mArgbEvaluator.evaluate(process, Color.TRANSPARENT, mForegroundColor) as Int)
        if (process > 0) {
            // At a small process the layer is nearly opaque and takes over from the removed view
            // background.
            mBackgroundDrawable?.alpha = (255 * (1 - process)).toInt()
            background = null
        } else {
            mBackgroundDrawable?.alpha = 0
            background = mDrawable
        }
        setAlpha((1 - process).coerceAtLeast(0.7f))
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    /**
     * Layer under the children, overlay over them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        mBackgroundDrawable?.draw(canvas)
        super.dispatchDraw(canvas)
        mForegroundDrawable.draw(canvas)
    }

    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        return super.drawChild(canvas, child, drawingTime)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When true every gesture is intercepted, so children receive no touch events.
        return mDisableChildrenTouchEvent || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    fun setDisableChildrenTouchEvent(disable: Boolean) {
        this.mDisableChildrenTouchEvent = disable
    }

    /**
     * Public, so callers can change which background setProcess restores.
     */
    var mDrawable: Drawable? = null

}

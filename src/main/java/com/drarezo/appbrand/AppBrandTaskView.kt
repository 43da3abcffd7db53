/*
 * Full-screen overlay window holding a single card for the minimized app brand. The card slides in
 * beside the floating button, on whichever half of the screen the button sits. create() builds the
 * view for a FloatButton, fills the card's icon and name from the button's bundle, wires clicks,
 * and adds the still-hidden view to the WindowManager. show() places the card below or above the
 * button, tints the background, hides the button and animates the card in. hide() clears the tint
 * and animates the card out, then runs its callback once the animation's duration has passed.
 * Tapping the card resumes the app brand, its close icon dismisses and finishes the target, and
 * tapping elsewhere brings the button back.
 */
package com.drarezo.appbrand

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.lifecycle.AppStateProvider
import com.drarezo.util.ScreenUtils
import com.branoro.mmp2.R

internal class AppBrandTaskView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Vertical gap between the button and the card.
     */
    private val mDivider: Int
    /**
     * Used both as the button's height and as the card's height in setOffset.
     */
    private val mItemHeight: Int
    private val mScreenWidth: Int
    private val mScreenHeight: Int

    /**
     * Set by setOffset and read by show and hide, so the card leaves toward the same side it came
     * from.
     */
    private var mLeftSide = true
    private var mFloatItemView: View
    private var mBundle: Bundle? = null

    init {
        mDivider = context.resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_12)
        mItemHeight = context.resources.getDimensionPixelSize(com.exmidea.R.dimen.mc_px_56)
        mScreenWidth = ScreenUtils.getScreenWidth(context)
        mScreenHeight = ScreenUtils.getScreenHeight(context)
        mFloatItemView = LayoutInflater.from(context).inflate(R.layout.p_appbrand_layout_float_item, this, false)
        mFloatItemView.visibility = View.GONE
        addView(mFloatItemView)
        this.visibility = View.GONE
    }

    /**
     * location is the button's {x, y}. With a screen width of 1080, x = 600 is past 540, so the
     * card aligns to the end and uses the right-hand background.
     */
    private fun setOffset(location: IntArray) {
        val lp = mFloatItemView.layoutParams as LayoutParams
        val gravity: Int
        if (location[0] > mScreenWidth / 2) {
            mLeftSide = false
            gravity = Gravity.END
            mFloatItemView.setBackgroundResource(R.drawable.p_appbrand_float_item_right)
        } else {
            mLeftSide = true
            gravity = Gravity.START
            mFloatItemView.setBackgroundResource(R.drawable.p_appbrand_float_item_left)
        }
        setGravity(gravity)
        // The card goes below the button unless that would pass the screen bottom. With item
        // height 100, divider 20 and screen height 1920, y = 1800 gives 2040 > 1920, so the margin
        // is 1680 (card above); y = 500 gives a margin of 620 (card below).
        lp.topMargin = if (location[1] + mItemHeight + mDivider + mItemHeight + mDivider > mScreenHeight)
            location[1] - mDivider - mItemHeight
        else
            location[1] + mItemHeight + mDivider
        mFloatItemView.layoutParams = lp
    }

    /**
     * Posted so it runs on the view's thread after pending layout. The overlay stays VISIBLE until
     * the slide-out's duration elapses, and only then runs the callback.
     */
    fun hide(callback: (() -> Unit)? = null) {
        this.post {
            this.setBackgroundColor(Color.TRANSPARENT)
            val slide = AnimationUtils.loadAnimation(context,
                    if (mLeftSide) R.anim.p_appbrand_slide_out_left else R.anim.p_appbrand_slide_out_right)
            this.postDelayed({
                this.visibility = View.GONE
                callback?.invoke()
            }, slide.duration)
            mFloatItemView.startAnimation(slide)
            mFloatItemView.visibility = View.GONE
        }
    }

    /**
     * Each call replaces all three click listeners; a null bundle keeps whatever name and icon the
     * card already shows.
     */
    fun setBundle(bundle: Bundle?) {
        this.mBundle = bundle
        // The target is dismissed only after the slide-out, through the callback.
        mFloatItemView.findViewById<ImageView>(com.branoro.connect.R.id.close_btn).setOnClickListener {
            hide {
                FloatButton.floatButton?.dismissAndFinishTarget()
            }
        }

        // Resuming does not wait for the slide-out, unlike the close icon.
        mFloatItemView.setOnClickListener {
            hide()
            FloatButton.floatButton?.resumeAppBrand()
        }

        mBundle?.let { bd ->
            val icon = bd.getString(ICON)
            val name = mFloatItemView.findViewById<TextView>(com.branoro.connect.R.id.name).apply {
                text = bd.getString(NAME)
            }
            val options = RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.p_appbrand_default_float_icon)
            // Loaded as a circle, with the default float icon shown while loading or when the icon
            // string is null.
            Glide.with(this)
                    .load(icon)
                    .apply(options)
                    .into(mFloatItemView.findViewById<ImageView>(com.branoro.connect.R.id.icon))
        }
    }

    fun show(location: IntArray) {
        this.post {
            setOffset(location)
            // The tint comes from the current FloatButton's resources; without one, the background
            // keeps the transparent color hide() left.
            FloatButton.floatButton?.resources
                    ?.getColor(R.color.p_app_spread_mini)
                    ?.let(this::setBackgroundColor)
            this.visibility = View.VISIBLE
            // The button is hidden while the card stands in for it; the outside-tap handler in
            // create() restores it.
            FloatButton.floatButton?.visible(false)
            mFloatItemView.visibility = View.VISIBLE
            mFloatItemView.startAnimation(AnimationUtils.loadAnimation(context,
                    if (mLeftSide) R.anim.p_appbrand_slide_in_left else R.anim.p_appbrand_slide_in_right))
        }
    }

    companion object {

        /**
         * The window has the FloatButton's context and starts GONE, because init hides it, so
         * adding it shows nothing until show() runs.
         */
        fun create(floatButton: FloatButton) = AppBrandTaskView(
                floatButton.context
        ).apply {
            val wm = floatButton.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val lp = WindowManager.LayoutParams().apply {
                // The window covers the whole screen, so a tap anywhere off the card lands on this
                // view's own click listener.
                width = ScreenUtils.getScreenWidth(floatButton.context)
                height = ScreenUtils.getScreenHeight(floatButton.context)
                // From Android O on, apps can only add overlays as TYPE_APPLICATION_OVERLAY.
                type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                }
                format = PixelFormat.RGBA_8888
                // FLAG_NOT_FOCUSABLE keeps key input, such as the keyboard, with the window
                // underneath.
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                x = 0
                y = 0
            }
            setBundle(floatButton.bundle)
            setOnClickListener {
                hide {
                    // The button is shown again only while the app is in the foreground; the
                    // application context must implement AppStateProvider, or this cast throws.
                    FloatButton.floatButton?.visible((context.applicationContext as AppStateProvider).isAppBackground.not())
                }
            }
            wm.addView(this, lp)
        }
    }
}

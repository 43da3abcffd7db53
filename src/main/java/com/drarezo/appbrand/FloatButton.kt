/*
 * A floating overlay button that stands in for a minimized app-brand screen. show() keeps the
 * launch Bundle, loads its icon with Glide and, on the first call, adds itself to the
 * WindowManager as an overlay at a position read from preferences. Dragging moves the window, and
 * releasing animates it to the nearer side edge. A click opens the attached AppBrandTaskView at
 * the button's position, and resumeAppBrand reopens the web view from the stored Bundle. The
 * companion holds one shared instance in floatButton; dismiss and destroy clear it, and the
 * companion rebuilds it when dark mode changes.
 */
package com.drarezo.appbrand

import android.Manifest.permission
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RequiresPermission
import app.eventbus.common.AppManager
import app.eventbus.display.DarkModeHelper
import app.eventbus.util.StatusBarUtils
import app.eventbus.analytics.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.exmidea.R
import com.drarezo.appbrand.ipc.AppBrandServiceProxy
import com.drarezo.util.McPreferences

internal class FloatButton(context: Context) : FrameLayout(context) {
    var iconView = ImageView(context)
    /**
     * These sizes are read once at construction. updateBackground, hitCorner and the default
     * position use them, but the release animation reads the display width again.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
    private val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
    private val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
    var mAppBrandTaskView: AppBrandTaskView? = null
    var bundle: Bundle? = null
    /**
     * While this is true, visible() keeps the button GONE even when asked to show it.
     */
    private var mTargetResume = false//目标activity生命周期是否处于resume状态

    init {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_9)
        setPadding(padding, padding, padding, padding)
        elevation = context.resources.getDimension(R.dimen.mc_px_5)
        addView(iconView, layoutParams)
        isActivated = true
        setBackgroundResource(com.branoro.mmp2.R.drawable.p_appbrand_float_item_round)
    }

    /**
     * Removes both the button window and the task view window, then clears the shared instance so
     * the next companion show() builds a new button.
     */
    private fun dismiss() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        wm?.let {
            it.removeView(this)
            it.removeView(mAppBrandTaskView)
        }
        floatButton = null
        mAppBrandTaskView = null
    }
    
    /**
     * Resolves the activity class from appBrandId, with a missing id becoming an empty string. It
     * then walks AppManager's stack, sets "finish"=true on the first matching activity's intent
     * and finishes that activity. return@apply stops after the first match.
     */
    private fun finishTargetActivity(){
        bundle?.apply {
            val appBrandId = getString("appBrandId") ?: ""
            val targetClass = getAppBrandClass(appBrandId)
            val activities = AppManager.getActivityStack()
            for (activity in activities) {
                if (activity.javaClass == targetClass) {
                    val intent = activity.intent
                    intent.putExtra("finish", true)
                    activity.finish()
                    return@apply
                }
            }
        }
    }

    /**
     * x greater than half the width picks the right-side drawable. With a width of 1080, x=600
     * gives right and x=540 gives left, because the comparison is strict.
     */
    fun updateBackground(x: Int) {
        if (x > screenWidth / 2) {
            setBackgroundResource(com.branoro.mmp2.R.drawable.p_appbrand_float_item_right)
        } else {
            setBackgroundResource(com.branoro.mmp2.R.drawable.p_appbrand_float_item_left)
        }
    }

    /**
     * Posted to the main looper. It removes only the button window and leaves mAppBrandTaskView
     * and its window in place.
     */
    fun destroy(){
        Handler(Looper.getMainLooper()).post {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                wm?.removeView(this)
                floatButton = null
            }
    }

    fun dismissAndFinishTarget() {
        finishTargetActivity()
        dismiss()
    }

    fun onTargetPause(){
        mTargetResume = false
    }

    fun onTargetResume(){
        mTargetResume = true
    }

    /**
     * Mutates the stored Bundle in place, so the "fromFloatButton" flag and any extra keys stay in
     * it for later calls. Nothing happens when no Bundle has been set.
     */
    @JvmOverloads
    fun resumeAppBrand(extra: Bundle? = null) {
        bundle?.let {
            it.putBoolean("fromFloatButton",true)
            if (extra != null) {
                it.putAll(extra)
            }
            AppBrandServiceProxy.instance.openWebView(it)
        }
    }

    fun show(bundle:Bundle) {
        val appBrandIcon = bundle.getString("appBrandIcon")
        val appBrandUrl = bundle.getString("appBrandUrl")
        // TextUtils.equals treats two nulls as equal. Only a real change of URL finishes the
        // previously bound activity before its Bundle is replaced.
        this.bundle?.let {
            if (!TextUtils.equals(it.getString("appBrandUrl"), appBrandUrl)) {
                finishTargetActivity()
            }
        }
        this.bundle = bundle
        mAppBrandTaskView?.setBundle(bundle)
        val iconOption = RequestOptions().circleCrop().placeholder(com.branoro.mmp2.R.drawable.p_appbrand_default_float_icon)
        Glide.with(this).load(appBrandIcon).apply(iconOption).into(iconView)
        // The task view is placed at the window's x and at its y plus the status bar height.
        setOnClickListener { v ->
            mAppBrandTaskView?.show(intArrayOf(
                    (v.layoutParams as WindowManager.LayoutParams).x
                    , (v.layoutParams as WindowManager.LayoutParams).y + statusBarHeight))
        }

        //已经在显示了直接刷新图标
        if (windowToken != null && parent != null) {
            // The window is already attached, so only the icon and Bundle were refreshed. visible
            // still hides the button if the target is resumed.
            visible(true)
            return
        }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp = WindowManager.LayoutParams()
        val size = context.resources.getDimensionPixelSize(R.dimen.mc_px_56)
        lp.width = size
        lp.height = size
        lp.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        lp.format = PixelFormat.RGBA_8888
        lp.gravity = Gravity.START or Gravity.TOP
        // Not focusable and not touch-modal, so touches outside the button go to the windows
        // beneath it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

        // The default is the right edge at mid-height. With a width of 1080, a size of 168 and a
        // height of 2340, that gives x=912 and y=1170.
        McPreferences.newInstance("AppBrandUI", 2).run {
            lp.x = getInt("locationX", (screenWidth - lp.width).toInt())
            lp.y = getInt("locationY", (screenHeight / 2).toInt())
        }
        wm.addView(this, lp)
        updateBackground(lp.x)
        // Created only on this first-attach path. Later show() calls reuse it through setBundle.
        mAppBrandTaskView = AppBrandTaskView.create(this)
        setOnTouchListener(object : View.OnTouchListener {
            val cornerSize = context.resources.getDimensionPixelSize(R.dimen.mc_px_165)
            private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
            var isMove = false
            var newTouchEvent = true
            var startTime: Long = 0
            var vibrate = true
            var startX = 0
            var startY = 0
            var finalMoveX = 0
            // True when the point lies in the bottom-right square whose side is cornerSize.
            fun hitCorner(x: Float, y: Float): Boolean {
                return x >= screenWidth - cornerSize
                        && y >= screenHeight - cornerSize
            }

            // Only pointer id 0 drives the drag. Other fingers' moves and ups are passed on
            // unhandled.
            private fun isFirstPointer(event: MotionEvent): Boolean {
                return event.getPointerId(event.actionIndex) == 0
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) return false
                when (event.action) {
                    MotionEvent.ACTION_CANCEL -> {
                    }
                    MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                        if (isFirstPointer(event)) {
                            // These are offsets inside the view. Subtracting them from rawX and
                            // rawY keeps the finger on the same spot of the button while it moves.
                            startX = event.x.toInt()
                            startY = event.y.toInt()
                            isMove = false
                            startTime = System.currentTimeMillis()
                            newTouchEvent = true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!isFirstPointer(event)) {
                            return false
                        }
                        val x = event.x - startX
                        val y = event.y - startY
                        // Moves within the touch slop fall through and return false, so a small
                        // jitter still counts as a tap.
                        val moveSlop = Math.abs(x) > mTouchSlop || Math.abs(y) > mTouchSlop
                        if (moveSlop) {
                            setBackgroundResource(com.branoro.mmp2.R.drawable.p_appbrand_float_item_round)
                            lp.x = (event.rawX - startX).toInt()
                            // rawY is measured from the top of the screen, so the status bar
                            // height is removed to get the window's y.
                            lp.y = (event.rawY - startY - statusBarHeight).toInt()
                            wm.updateViewLayout(this@FloatButton, lp)
                            return true
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                        if (!isFirstPointer(event)) {
                            return false
                        }
                        // Returning true consumes UP, so the click listener only fires when the
                        // press lasted at most 100 ms. For example, an 80 ms tap clicks, while a
                        // 150 ms press just snaps the button.
                        isMove = System.currentTimeMillis() - startTime > 100
                        val midX = lp.x + measuredWidth / 2
                        val display = wm.defaultDisplay
                        val screenWidth = display.width
                        // For example, with a display width of 1080, a measuredWidth of 168 and
                        // lp.x=500, the midpoint is 584, which is at least 540. The button
                        // therefore snaps to x=912, and the animation lasts |500-912|/2 = 206 ms.
                        finalMoveX = if (midX >= screenWidth / 2) screenWidth - measuredWidth else 0
                        val animator = ValueAnimator.ofInt(lp.x, finalMoveX).setDuration(Math.abs(lp.x - finalMoveX).toLong() / 2)
                        animator.addUpdateListener { animation ->
                            lp.x = animation.animatedValue as Int
                            wm.updateViewLayout(this@FloatButton, lp)
                        }
                        animator.addListener(FloatButtonTouchAnimatorListener(this@FloatButton))
                        animator.start()
                        return isMove
                    }
                }
                return false
            }
        })
    }

    /**
     * 显示和隐藏
     */
    fun visible(show: Boolean) {
        Handler(Looper.getMainLooper()).post {
            // Posted to the main looper so callers on any thread can toggle visibility.
            visibility = if(show && !mTargetResume) View.VISIBLE else View.GONE
        }
    }

    companion object {
        //防止反复创建
        @SuppressLint("StaticFieldLeak")
        internal var floatButton: FloatButton? = null
        /**
         * Dark-mode state at the time the button was created. The companion visible compares it
         * with the current mode to decide whether to rebuild.
         */
        internal var isDark = false

        /**
         * Calls onCornerHit on the FloatCorner found in the swipe layout's root view, if there is
         * one, and then finishes the activity.
         */
        fun showAndBindTarget(appBrand: AppBrandUI) {
            appBrand.swipeBackLayout?.let {
                val corner:FloatCorner? = it.rootView?.findViewById(com.branoro.mmp2.R.id.p_appbrand_float_corner)
                corner?.onCornerHit()
            }
            appBrand.finish()
        }

        fun hideAndUnbindTarget(appBrand: AppBrandUI) {
            appBrand.swipeBackLayout?.setTag(false)
            floatButton?.dismiss()
        }

        @RequiresPermission(permission.SYSTEM_ALERT_WINDOW)
        @SuppressLint("SupportAnnotationUsage")
        fun show(context: Context, bundle: Bundle): FloatButton {
            AnalyticsTracker.track("workplace_gesture_minimize_success", null)
            val app = context.applicationContext
            val contextThemeWrapper = ContextThemeWrapper(app,R.style.Theme_AppCompat_DayNight_NoActionBar)
            isDark = DarkModeHelper.isDarkMode(app)
            // 设置目标 ContextThemeWrapper 强制 night ui mode
            val configuration = Configuration().apply {
                uiMode = if (isDark)
                    Configuration.UI_MODE_NIGHT_YES
                else Configuration.UI_MODE_NIGHT_NO
            }
            contextThemeWrapper.applyOverrideConfiguration(configuration)
            floatButton?.apply {
                show(bundle)
            } ?: FloatButton(contextThemeWrapper).apply {
                show(bundle)
                floatButton = this
            }
            return floatButton!!
        }

        fun visible(show: Boolean) {
            val floatButton = floatButton ?: return
            // The dark mode has changed since creation. dismiss clears the shared instance so that
            // show builds a button with the new theme, which requires a stored Bundle.
            if (show && floatButton != null && isDark != DarkModeHelper.isDarkMode(floatButton.context)) {
                // Removed and cleared first so that show() creates a new instance instead of reusing this one.
                floatButton.dismiss()
                this.show(floatButton.context.applicationContext, floatButton.bundle!!)
                return
            }
            floatButton.visible(show)
        }

        fun hideTaskView() {
            floatButton?.mAppBrandTaskView?.hide()
        }

        /**
         * 判断是不是同一个AppBrand,会去判断url和appid
         * @param intent 要打开的目标Intent
         */
        fun isSameAppBrandTarget(intent: Intent): Boolean {
            return isSameAppBrandTarget(intent, floatButton?.bundle)
        }

        /**
         * Matches when the intent URL equals the opened URL, or when a non-empty identifier either
         * equals the opened identifier or appears as "identifier/" inside the opened URL. For
         * example, identifier "abc" matches an opened URL containing "abc/". A missing intent URL
         * becomes empty and matches only an empty opened URL.
         */
        fun isSameAppBrandTarget(intent: Intent, bundle: Bundle?): Boolean {
            val url = intent.getStringExtra("appBrandUrl") ?: ""
            val identifier = intent.getStringExtra("identifier") ?: ""
            val openedUrl = bundle?.getString("appBrandUrl")
            val openedIdentifier = bundle?.getString("identifier") ?: ""
            return (openedUrl != null && openedUrl == url)
                || (identifier.isNotEmpty() && (openedUrl != null && openedUrl.contains("$identifier/") || identifier == openedIdentifier))
        }
    }
}

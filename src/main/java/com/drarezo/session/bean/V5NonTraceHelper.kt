/*
 * Switches the chat screen between a dark non-trace look and its normal look. The switch recolors
 * the list, toolbar, status bar, navigation button and bottom bar, and hides or shows the voice
 * button. toggle picks one of the two private mode methods from the nonTraceMode flag, and restore
 * forces the normal look. The helper registers itself on the activity's lifecycle. On destroy it
 * resets the flag and hides the tip banner. The tip is inflated on first use and is not shown
 * again after the user closes it.
 */
package com.drarezo.session.bean

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.util.RotateUtil
import com.drarezo.util.ViewUtils
import com.branoro.mmp2.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers

class V5NonTraceHelper(var activity: V5ChatActivity) : LifecycleObserver {
    private var nonTraceMode = false
    /**
     * This is set when the tip's close button is tapped. showTips then hides the tip instead of
     * showing it.
     */
    private var closeFlag = false
    private lateinit var rootLayout: FrameLayout
    private lateinit var chatBottomBar: LinearLayout
    private lateinit var chatBottomVoiceBtn: AppCompatImageView
    private lateinit var chatBottomMoreBtn: AppCompatImageView
    /**
     * Stays null until the first showTips call inflates it.
     */
    private var tipsLayout: LinearLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var context: Context
    /**
     * The activity's layout must already be set, since every view is looked up only once here.
     */
    init {
        rootLayout = activity.findViewById(R.id.chat_list_layout)
        chatBottomBar = activity.findViewById(R.id.chat_bottom_bar)
        chatBottomVoiceBtn = activity.findViewById(R.id.chat_bottom_voice_btn)
        chatBottomMoreBtn = activity.findViewById(R.id.chat_bottom_more_btn)
        recyclerView = activity.findViewById(R.id.chat_list_view)
        context = activity.context
        activity.lifecycle.addObserver(this)
    }

    private fun UINonTraceMode() {
        nonTraceMode = true
        val color = ContextCompat.getColor(context, R.color.p_session_non_trace_bg)
        recyclerView.setBackgroundColor(color)
        activity.toolbar!!.setBackgroundColor(color)
        activity.findViewById<TextView>(activity.toolbarTitleId).setTextColor(
            Color.WHITE
        )
        activity.findViewById<TextView>(activity.toolbarSubtitleId)
            .setTextColor(Color.WHITE)
        chatBottomBar.setBackgroundColor(color)
        chatBottomVoiceBtn.visibility = View.GONE
        // Non-trace mode turns the more button from 0 to 45 degrees, and normal mode turns it back
        // from 45 to 0.
        RotateUtil.rotate(chatBottomMoreBtn, 0f, 45f)
        activity.setWindowLightStatusBar(false)
        activity.setStatusBarColor(color)
        // mutate gives this drawable its own state, so the white filter does not tint other uses
        // of the icon. Normal mode loads a fresh drawable instead of clearing the filter.
        val drawable = activity.navigationIconDrawable.mutate()
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        val navigationButton = activity.navigationButton
        if (navigationButton != null) {
            navigationButton.setTextColor(Color.WHITE)
            navigationButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        chatBottomMoreBtn.setImageResource(R.drawable.p_session_chat_bottom_more_btn_pressed)
        activity.hidePanelAndKeyboard()
        showTips()
    }

    private fun UINormalMode() {
        nonTraceMode = false
        val color = ContextCompat.getColor(context, android.R.color.transparent)
        chatBottomVoiceBtn.visibility = View.VISIBLE
        chatBottomBar.setBackgroundColor(color)
        activity.toolbar!!.setBackgroundColor(Color.WHITE)
        activity.findViewById<TextView>(activity.toolbarTitleId).setTextColor(
            Color.BLACK
        )
        activity.findViewById<TextView>(activity.toolbarSubtitleId).setTextColor(
            Color.BLACK
        )
        recyclerView.setBackgroundColor(color)
        RotateUtil.rotate(chatBottomMoreBtn, 45f, 0f)
        activity.setWindowLightStatusBar(true)
        activity.setStatusBarColor(Color.WHITE)
        val navigationButton = activity.navigationButton
        if (navigationButton != null) {
            navigationButton.setTextColor(Color.BLACK)
            navigationButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.app_navigation_btn
                ), null, null, null
            )
        }
        chatBottomMoreBtn.setImageResource(R.drawable.p_session_chat_bottom_more_btn_selector)
        activity.hidePanelAndKeyboard()
        hideTips()
    }

    val isNonTraceMode: Boolean
        get() = nonTraceMode

    /**
     * Always applies the normal look, whatever the flag holds.
     */
    fun restore() {
        UINormalMode()
    }

    fun toggle() {
        if (nonTraceMode) {
            UINormalMode()
        } else {
            UINonTraceMode()
        }
    }

    private fun hideTips() {
        if (tipsLayout != null) {
            tipsLayout!!.visibility = View.GONE
        }
    }

    private fun showTips() {
        if (closeFlag) {
            hideTips()
            return
        }
        if (tipsLayout == null) {
            // The tip is inflated without attaching, then added to rootLayout once. Later calls
            // only change its visibility.
            tipsLayout = LayoutInflater.from(context)
                .inflate(R.layout.view_non_trace_tip, rootLayout, false) as LinearLayout
            rootLayout.addView(tipsLayout)
            tipsLayout?.run {
                val closeView = findViewById<View>(R.id.non_trace_close)
                // Closing removes the tip from rootLayout and sets closeFlag, so later showTips
                // calls return early.
                RxView.clicks(closeView).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        closeFlag = true
                        rootLayout.removeView(tipsLayout)
                    }
                    .subscribe()
                // Enlarges the close button's touch area beyond its bounds.
                ViewUtils.expandViewTouchDelegate(closeView, 10, 10, 15, 15)
            }
        }
        tipsLayout?.visibility = View.VISIBLE
    }

    /**
     * Runs when the activity is destroyed. It resets the flag and hides the tip but does not
     * restore the normal colors.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        nonTraceMode = false
        hideTips()
    }

}

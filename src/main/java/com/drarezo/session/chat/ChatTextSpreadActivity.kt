/*
 * Shows one chat message's text full-screen, zoomed in, and closes on a tap on the text or its
 * layout. Callers use chatTextSpread, which packs the text, the session id and the host activity's
 * name extra into the intent. onCreate reads them back, and it uses the session id and name only
 * to build an optional watermark over the layout. Opening and closing use paired zoom and fade
 * transitions.
 */
package com.drarezo.session.chat

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.eventbus.util.StatusBarUtils
import app.chat.buildWaterMark
import com.drarezo.muc.api.MucSdk
import com.drarezo.widget.textview.McLinkTextView
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.mmp2.R
import com.branoro.widget.watermark.WaterContainer

class ChatTextSpreadActivity : McBaseActivity() {
    override fun finish() {
        super.finish()
        // Runs after super.finish so that the zoom-out exit replaces the default close transition,
        // mirroring the zoom-in set in chatTextSpread.
        overridePendingTransition(com.exmidea.R.anim.activity_fade_in, com.exmidea.R.anim.activity_zoom_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_text_spread)
        (findViewById<View>(com.branoro.connect.R.id.chat_text) as McLinkTextView).text = intent.getStringExtra(
            EXTRA_TEXT
        )
        val sid = intent.getStringExtra(EXTRA_SID)
        val name = intent.getStringExtra(EXTRA_NAME)
        // Taps anywhere on the layout, or on the text view itself, close the page.
        findViewById<LinearLayout>(com.branoro.connect.R.id.chat_text_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<McLinkTextView>(com.branoro.connect.R.id.chat_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //水印
        if (UserAppAccess.hasBGWaterMark() && MucSdk.canLogin()) {
            var buildWaterMark = buildWaterMark(
                context,
                sid,
                MucSdk.uid(),
                MucSdk.curUserInfo().getName(),
                name
            )
            if (!TextUtils.isEmpty(buildWaterMark)) {
                WaterContainer.wrap(
                    findViewById<LinearLayout>(com.branoro.connect.R.id.chat_text_layout),
                    WaterContainer.getDefaultDrawable(this, buildWaterMark)
                )
            }
        }
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun hasActionbar(): Boolean {
        return false
    }

    /**
     * Ignores the requested color and makes the status bar transparent.
     */
    override fun setStatusBarColor(color: Int) {
        StatusBarUtils.setTransparent(this)
    }

    companion object {
        const val EXTRA_TEXT = "chatText"
        const val EXTRA_SID = "sid"
        const val EXTRA_NAME = "name"

        /**
         * 跳转文本放大页面
         */
        @JvmStatic
        fun chatTextSpread(fragment: Fragment, sid: String, chatText: String) {
            // Does nothing when the fragment is not attached, because requireActivity below would
            // throw. The name extra is copied from the hosting activity's own intent, so it is
            // null if that activity was started without one.
            if (fragment.isAdded) {
                val intent = Intent(fragment.context, ChatTextSpreadActivity::class.java)
                intent.putExtra(EXTRA_TEXT, chatText)
                intent.putExtra(EXTRA_SID, sid)
                intent.putExtra(EXTRA_NAME, fragment.requireActivity().intent.getStringExtra(
                    EXTRA_NAME
                ))
                fragment.startActivity(intent)
                fragment.requireActivity()
                    .overridePendingTransition(com.exmidea.R.anim.activity_zoom_enter, com.exmidea.R.anim.activity_fade_out)
            }
        }
    }
}

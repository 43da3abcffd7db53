/*
 * Hosts a share fragment built from the launching intent's extras and closes itself when that
 * fragment reports a dismissal with true, when a broadcast carrying shareResult arrives, or when
 * the tips dialog is hidden. A receiver is registered in onCreate and released in onDestroy, so it
 * lives exactly as long as the activity. The companion turns a result intent into one
 * ShareCallback call, checking extras in a fixed order.
 */
package com.drarezo.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.eventbus.util.StatusBarUtils
import app.share.ShareCallback
import app.share.ShareResultListener
import com.drarezo.base.TipsDialogActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.model.MenuInfo
import kotlin.jvm.JvmStatic

class McShareActivity : TipsDialogActivity() {

    private var mReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setColor(this, 0)
        // With no extras there is nothing to share, so the activity finishes at once; the receiver
        // below is still registered and later unregistered in onDestroy.
        if (intent.extras != null) {
            val fragment = McShareFragment.newInstance(intent.extras!!)
            fragment.setOnDismissListener {
                // A dismissal reported as false leaves the activity open.
                if (it) {
                    finish()
                }
            }
            fragment.setUMShareListener(ShareResultListener(this))
            fragment.show(supportFragmentManager)
        } else {
            finish()
        }
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.hasExtra("shareResult") == true) {
                    finish()
                }
            }

        }

        // The filter action is the app's package name followed by .share, so only broadcasts sent
        // with that exact action reach the receiver.
        registerReceiver(mReceiver, IntentFilter("$packageName.share"))
    }

    override fun onDestroy() {
        mReceiver?.let {
            unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * Every exit, including those from the receiver and dismiss listener, uses no enter animation
     * and a fade-out for this activity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun hideTipsDialog() {
        super.hideTipsDialog()
        // The guard stops a second finish call when the tips dialog is hidden while the activity
        // is already finishing.
        if (!isFinishing) {
            finish()
        }
    }

    override fun isSupportDarkMode(): Boolean = true

    override fun getTipsDialogDelegate(): TipsDialogDelegate
        = McTipsDialogDelegate(this)

    companion object {

        // Same behavior as handleResult, to which it delegates unchanged.
        @JvmStatic
        fun parseResult(intent: Intent, callback: ShareCallback?) {
            handleResult(intent, callback)
        }

        // The first matching extra wins, so an intent holding both reload and shareResult only
        // triggers onReload; an intent with none of these keys, or a null callback, does nothing.
        @JvmStatic
        fun handleResult(data: Intent, callback: ShareCallback?) {
            //check other result
            if (data.hasExtra("addToDesktop")) {
                callback?.onAddToDesktop()
            } else if (data.hasExtra("showAbout")) {
                callback?.onShowAbout()
            } else if (data.hasExtra("reload")) {
                callback?.onReload()
            } else if (data.hasExtra("minimize")) {
                // getBooleanExtra yields false when the minimize value is not a boolean.
                callback?.onMinimize(data.getBooleanExtra("minimize", false))
            } else if (data.hasExtra("shareResult")) {
                callback?.onShareResult(data)
            } else if (data.hasExtra("menuInfo")) {
                callback?.onOptionsItemSelected(data.getParcelableExtra<MenuInfo>("menuInfo"))
            }
        }

    }


}

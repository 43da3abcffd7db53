/*
 * An abstract host activity for a mini-app web page. It reports creation, destruction and
 * recent-task state to AppBrandServiceProxy, and a floating button and float corner let the page
 * be minimized instead of closed. finish() decides between three outcomes: finishing while
 * sliding, moving the task to the back, or removing the task. Two flags carry state across
 * lifecycle calls: skipResume drops one onResume after overlay permission returns, and
 * requestResetSwipeLayout resets the swipe page on the next resume after a move to back.
 */
package com.drarezo.appbrand

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import androidx.core.os.bundleOf
import app.eventbus.analytics.AnalyticsTracker
import app.share.ShareCallback
import app.eventbus.web.WebScriptHelper
import app.eventbus.widget.swipeback.SwipeBackHelper
import com.google.gson.Gson
import com.drarezo.app.activity.ModuleDetailActivity
import com.drarezo.appbrand.ipc.AppBrandServiceProxy
import com.drarezo.base.swipebackhelper.SwipeBackLayout
import com.drarezo.share.McShareActivity
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.RomUtils
import com.drarezo.widget.dialog.McTipsDialog
import com.branoro.activity.ModuleWebActivity
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R
import com.branoro.model.MenuInfo

abstract class AppBrandUI : ModuleWebActivity() {

    companion object {
        const val EXTRA_FINISH_IF_NOT_RESUME = "finishIfNotResume"
        const val EXTRA_SHOW_TECH_DIALOG = "showTechDialog"
        /**
         * When true in the intent, finish() exits instead of moving the task to the back.
         */
        const val EXTRA_FINISH = "finish"
    }

    /**
     * Taken from the current swipe page in onCreate and null-checked before each use.
     */
    internal var swipeBackLayout: SwipeBackLayout? = null
    private var skipResume: Boolean = false
    /**
     * Set when finish() moves the task to the back, so the next handled onResume resets the swipe
     * page once.
     */
    private var requestResetSwipeLayout: Boolean = false
    private var isResume = false

    /**
     * Guards loadUrl so the float corner is attached at most once, even across reloads.
     */
    var attachFloatCorner: Boolean = false

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = SwipeBackHelper.getCurrentPage(this)
        swipeBackLayout = page.getSwipeBackLayout()
        AppBrandServiceProxy.instance.onCreate(intent.extras)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reload merges the new extras into the current intent and reads them again.
        // getIntentExtras then drops "reload" so the flag does not linger, and the binding step
        // runs again.
        if (intent != null && intent.getBooleanExtra("reload", false)) {
            getIntent().putExtras(intent) // replace extras in current intent
            getIntentExtras()
            doAfterWebServiceBinding()
        }
    }


    private fun updateRecentTaskName(extras: Bundle? = null) {
        AppBrandServiceProxy.instance.saveRecentTask(extras)
    }

    /**
     * The exit is tracked only when an identifier exists. API 21+ removes the whole task; older
     * versions finish the affinity.
     */
    private fun exitMiniApp(identifier: String?) {
        if (identifier != null) {
            AnalyticsTracker.track("workplace_exit_h5_name", bundleOf(
                    "identifier" to identifier))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finishAffinity()
        }
    }

    override fun finish() {
        // While the page is translucent and its first child sits at left 0, the corner is detached
        // and the activity finishes by sliding. This returns early, so no recent-task save
        // happens.
        if (null != swipeBackLayout && swipeBackLayout!!.isPageTranslucent() && swipeBackLayout?.getChildAt(0)?.left == 0) {
            FloatCorner.detach(swipeBackLayout!!)
            finishOnSliding()
            return
        }
        updateRecentTaskName()
        // With the layout tag true and EXTRA_FINISH unset, closing minimizes instead of exiting.
        if (swipeBackLayout?.tag == true && !intent.getBooleanExtra(EXTRA_FINISH, false)) {
            // Without overlay permission, only the permission dialog is shown and the activity
            // stays open.
            if (!RomUtils.checkFloatWindowPermission(this)) {
                AppBrandPermissionDialog().show(supportFragmentManager, null)
            } else {
                requestResetSwipeLayout = true
                if (FloatButton.isSameAppBrandTarget(intent)) {
                    FloatButton.floatButton?.visible(true)
                }
                // Keeps the activity alive in the background rather than destroying it.
                moveTaskToBack(true)
            }
        } else {
            exitMiniApp(mIdentifier)
        }

    }

    override fun getIntentExtras() {
        super.getIntentExtras()
        intent.removeExtra("reload")
    }

    override fun onBackPressed() {
        updateRecentTaskName()
        super.onBackPressed()

    }

    override fun handleLoadModule(identifier: String?) {
        AnalyticsTracker.track("workplace_enter_h5_name", bundleOf(
                "identifier" to identifier))
        super.handleLoadModule(identifier)
    }

    override fun onPause() {
        // Only the float button bound to this same target is notified.
        if (FloatButton.isSameAppBrandTarget(intent)) {
            FloatButton.floatButton?.onTargetPause()
        }
        updateRecentTaskName()
        super.onPause()

    }

    override fun onDestroy() {
        AppBrandServiceProxy.instance.onDestroy(intent.extras)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // If permission was granted, the button is shown from the corner's bundle, which must be
        // non-null. finish() then runs again and now moves the task to the back. skipResume drops
        // the onResume that follows, so the swipe reset waits for a later resume.
        if (requestCode == RomUtils.ALERT_WINDOW_REQUEST_CODE) {
            if (RomUtils.checkFloatWindowPermission(this)) {
                skipResume = true
                val corner: FloatCorner = window.decorView.findViewById(R.id.p_appbrand_float_corner)
                FloatButton.show(context, corner.bundle!!)
                finish()
            } else {
                // If permission was denied, the task is removed without the exit being tracked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                } else {
                    finishAffinity()
                }
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun handleShareResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only OK results that carry data for request code 2020 are handled; others are ignored.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK && intent != null) {
            McShareActivity.handleResult(intent, object : ShareCallback {

                override fun onOptionsItemSelected(menuInfo: MenuInfo?) {
                    // Calls the page's JavaScript as onOptionsItemSelected(<json>). A null
                    // menuInfo is serialized by Gson as null.
                    WebScriptHelper.evaluate(webView, "onOptionsItemSelected" + '(' + Gson().toJson(menuInfo) + ')', null)
                }

                override fun onAddToDesktop() {
                    moduleInfo?.let {
                        ShortcutHelper.requestAddShortcut(context, it)
                    }
                }

                override fun onReload() {
                    webView.reload()
                }

                override fun onShowAbout() {
                    moduleInfo?.let {
                        ModuleDetailActivity.start(context, it)
                    }
                }

                // When true, the float button is shown and bound to this activity. When false, a
                // tip is shown and the button is unbound.
                override fun onMinimize(minimize: Boolean) {
                    if (minimize) {
                        FloatButton.showAndBindTarget(this@AppBrandUI)
                    } else {
                        showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.p_appbrand_minimize_canceled))
                        FloatButton.hideAndUnbindTarget(this@AppBrandUI)
                    }
                }
            })
        }
    }


    override fun initCordova() {
        super.initCordova()
        findViewById<ImageView>(com.branoro.connect.R.id.action_overflow)?.setOnClickListener {
            // The last argument tells the overflow menu whether the layout tag is true.
            AppBrandNavigation.actionOverflow(this, webView, wxUrl, true, swipeBackLayout?.tag == true, mIdentifier)
        }
    }

    override fun onResume() {
        super.onResume()
        // Consumed once, so every later resume runs normally.
        if (skipResume) {
            skipResume = false
            return
        }
        isResume = true

        if (requestResetSwipeLayout) {
            requestResetSwipeLayout = false
            SwipeBackHelper.getCurrentPage(this).reset()
        }

        if (FloatButton.isSameAppBrandTarget(this.intent)) {
            FloatButton.floatButton?.onTargetResume()
            FloatButton.floatButton?.visible(false)
        }

        // The extras are passed with this activity's task id added; null extras pass null.
        updateRecentTaskName(intent.extras?.apply {
            putInt("taskId", taskId)
        })
    }

    override fun onStop() {
        isResume = false
        super.onStop()
    }

    override fun setToolbarTitle(title: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the title shown for this task in the recents screen on API 21+.
            setTaskDescription(ActivityManager.TaskDescription(title))
        }
        super.setToolbarTitle(title)
    }

    override fun loadUrl(url: String?) {
        // On the first load only, the corner extras are built from the intent's extras plus the
        // module icon and name, the url, and an id of the package name plus the simple class name,
        // for example "pkg.SomeUI". The flag is set even when swipeBackLayout is null, so no
        // corner is attached afterwards.
        if (!attachFloatCorner) {
            if (null != swipeBackLayout) {
                val extras = intent.extras ?: Bundle()
                moduleInfo?.let {
                    extras.apply {
                        putString("appBrandIcon", it.icon)
                        putString("appBrandName", it.name)
                    }
                }
                extras.putString("appBrandUrl", url)
                // The url is also stored in this activity's own intent.
                intent.putExtra("appBrandUrl", url)
                extras.putString("appBrandId", "${packageName}.${this.javaClass.simpleName}")
                FloatCorner.attach(swipeBackLayout!!, extras)
            }
            attachFloatCorner = true
        }
        super.loadUrl(url)
    }
}

/*
 * Decides when the app-brand overlay is requested to show or hide. It watches every activity of
 * the application and the app's background transition. Constructing an instance registers both
 * listeners, so nothing else has to be called. On each resume it requests show unless the activity
 * is fullscreen, was started with FORCE_HIDE, or LockBean reports a lock. It requests hide when a
 * paused activity is no longer AppManager's top activity, and when the app goes to the background.
 */
package com.drarezo.appbrand

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.drarezo.appbrand.ipc.AppBrandPreloadReceiver
import com.drarezo.base.BaseApplication
import com.drarezo.start.bean.LockBean

import app.eventbus.common.AppManager
import app.lifecycle.AppLifecycleListener

internal class AppBrandRemoteLifecycleCallbacks(
        val context: BaseApplication
) : Application.ActivityLifecycleCallbacks, AppLifecycleListener {

    init {
        context.registerActivityLifecycleCallbacks(this)
        context.registerMcAppCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Infix and binds tighter than !=, so this tests the masked flag bit; the next check
        // covers fullscreen requested through system UI flags instead of window flags.
        val fullscreen = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
        val decorView = activity.window.decorView
        val systemUiFullscreen = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0
        val forceHide = activity.intent.getBooleanExtra(FORCE_HIDE, false)
        if (!fullscreen && !systemUiFullscreen && !forceHide && !LockBean.getInstance(activity).isLock()) {
            AppBrandPreloadReceiver.requestShow(activity)
        } else {
            AppBrandPreloadReceiver.requestHide(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // If this activity is still the top one, nothing is hidden here and the next resume
        // decides again.
        if (AppManager.getTopActivity() != activity) { //跳转到其它页面
            AppBrandPreloadReceiver.requestHide(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onAppForeground(className: String, duration: Long) {

    }

    override fun onAppBackground(activeDuration: Long) {
        // Uses the application context because no activity is in front at this point.
        AppBrandPreloadReceiver.requestHide(context)
    }

    override fun onAppStartup() {

    }
}

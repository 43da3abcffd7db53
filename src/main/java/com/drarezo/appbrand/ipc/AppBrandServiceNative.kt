/*
 * A bound service that builds one stub from the application context in onCreate and hands that
 * stub out as its binder. Every interface method forwards to the stub and does nothing while the
 * stub is null.
 */
package com.drarezo.appbrand.ipc

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

class AppBrandServiceNative : Service(), AppBrandService {

    /**
     * Stays null until onCreate runs, so onBind and asBinder return null before then.
     */
    var stub: AppBrandServiceStub? = null

    override fun onBind(intent: Intent?): IBinder? {
        return stub
    }

    override fun onCreate() {
        super.onCreate()
        val context = applicationContext
        stub = AppBrandServiceStub(context)
    }

    override fun onDestroy(extras: Bundle?) {
        stub?.onDestroy(extras)
    }

    override fun openWebView(extras: Bundle?) {
        stub?.openWebView(extras)
    }

    override fun onCreate(extras: Bundle?) {
        stub?.onCreate(extras)
    }

    override fun saveRecentTask(extras: Bundle?) {
        stub?.saveRecentTask(extras)
    }

    override fun showFloatWindow() {
        stub?.showFloatWindow()
    }

    override fun hideFloatWindow() {
        stub?.hideFloatWindow()
    }

    override fun asBinder(): IBinder? {
        return stub
    }

    override fun exitTask() {
        stub?.exitTask()
    }
}

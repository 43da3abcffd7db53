/*
 * Android service whose binder is an AppLifecycleServiceStub, with call() routed to the same stub.
 * The stub is only created in onCreate, so asBinder, onBind and call see null before then.
 */
package com.drarezo.lifecycle

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * 监听宿主App的生命周期，
 *
 */
class AppLifecycleServiceNative : Service(), AppLifecycleService {

    private var stub: AppLifecycleServiceStub? = null

    override fun asBinder(): IBinder? {
        return stub
    }

    override fun call(method: String, arg: String?, bundle: Bundle?) {
        stub?.call(method, arg, bundle)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return stub
    }

    override fun onCreate() {
        super.onCreate()
        stub = AppLifecycleServiceStub(applicationContext)
    }
}

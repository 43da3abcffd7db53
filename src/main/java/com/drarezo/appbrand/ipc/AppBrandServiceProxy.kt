/*
 * A single shared client for the service. Calls are wrapped as actions, queued while there is no
 * connection, and replayed in order once binding completes. init must run before instance or
 * bindService, because both dereference the static instance. On connect it registers the broadcast
 * receiver; on disconnect it broadcasts the unregister request and drops the service, so later
 * calls queue again.
 */
package com.drarezo.appbrand.ipc

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.drarezo.log.MLog
import java.util.LinkedList

class AppBrandServiceProxy(private val context: Context) : ServiceConnection {

    /**
     * Actions waiting for a connection, drained first-in first-out by onServiceConnected.
     */
    private var mCallbackQueue = LinkedList<() -> Unit>()
    private var service: AppBrandService? = null
        private set

    /**
     * With no service, the action is queued and a new bind is started for each such call.
     * Otherwise the action runs at once on the caller's thread.
     */
    private fun post(action: () -> Unit) {
        if (service == null) {
            mCallbackQueue.add(action)
            bindService()
        } else {
            action()
        }
    }

    fun bindService() {
        MLog.i("AppBrandService", "try to bind remote appbrand service, packageName: %s", context.packageName)
        val intent = Intent(context, AppBrandServiceNative::class.java)
        // Starting the service as well as binding it keeps the service running even when no client
        // is bound.
        context.startService(intent)
        val bound = context.bindService(intent, sInstance!!, Context.BIND_AUTO_CREATE)
        if (!bound) {
            MLog.i("AppBrandService", "remote appbrand service bind failed")
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: AppBrandServiceProxy? = null
        const val TAG = "AppBrandService"

        @JvmStatic
        fun init(context: Context) {
            if (sInstance == null) {
                sInstance = AppBrandServiceProxy(context.applicationContext)
            }
        }

        @JvmStatic
        val instance: AppBrandServiceProxy
            get() {
                return sInstance!!
            }
    }

    fun onDestroy(extras: Bundle?) {
        post {
            service?.onDestroy(extras)
        }
    }

    /**
     * The callback runs only after the service call, so callers such as the loading screen wait
     * for the connection before going on.
     */
    fun openWebView(extras: Bundle?, callback: (() -> Unit)? = null) {
        post {
            service?.openWebView(extras)
            callback?.invoke()
        }
    }

    fun onCreate(extras: Bundle?) {
        post {
            service?.onCreate(extras)
        }
    }

    fun exitTask() {
        post {
            service?.exitTask()
        }
    }

    fun saveRecentTask(extras: Bundle?) {
        post {
            service?.saveRecentTask(extras)
        }
    }

    fun showFloatWindow() {
        post {
            service?.showFloatWindow()
        }
    }

    fun hideFloatWindow() {
        post {
            service?.hideFloatWindow()
        }
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        AppBrandPreloadReceiver.register(context)
        this.service = AppBrandService.Stub.asInterface(service)
        while (!mCallbackQueue.isEmpty()) {
            mCallbackQueue.pop().invoke()
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        AppBrandPreloadReceiver.unregister(context)
        service = null
    }
}

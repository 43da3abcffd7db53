/*
 * Process-wide singleton that sends lifecycle calls to the remote AppLifecycleService, binding to
 * AppLifecycleServiceNative when needed. init must run before getInstance, which otherwise throws
 * on the null instance. While no binder is connected, call() queues a closure and starts a bind.
 * onServiceConnected stores the interface and drains the queue in order, and onServiceDisconnected
 * clears it so later calls queue again.
 */
package com.drarezo.lifecycle

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.drarezo.log.MLog
import java.util.LinkedList

/**
 * 远程服务代理
 *
 */
class AppLifecycleServiceProxy(private val context: Context) : ServiceConnection {

    @SuppressLint("StaticFieldLeak")
    companion object {

        const val TAG = "AppLifecycleService"

        private var sInstance: AppLifecycleServiceProxy? = null

        fun getInstance(): AppLifecycleServiceProxy {
            return sInstance!!
        }

        /**
         * 初始化，创建AIDL代理
         */
        fun init(context: Context) {
            if (sInstance == null) {
                sInstance = AppLifecycleServiceProxy(context.applicationContext)
            }
        }
    }


    /**
     * 远程AppLifecycle服务代理
     * @see [AppLifecycleDispatcher]
     */
    private var service: AppLifecycleService? = null


    /**
     * 执行任务队列
     */
    private var mCallbackQueue: LinkedList<() -> Unit> = LinkedList()


    /**
     * 如果服务没有绑定，添加到执行队列并绑定远程服务
     */
    private fun post(callback: () -> Unit) {
        if (service == null) {
            // add appends at the tail and pop takes from the head, so queued calls run oldest first.
            mCallbackQueue.add(callback)
            // A bind is requested for every call queued while disconnected, so several binds can
            // be issued before the first connection arrives.
            bindService()
        } else {
            callback()
        }
    }

    /**
     * 绑定远程AppLifecycleService服务
     */
    fun bindService() {
        MLog.i(TAG, "try to bind remote AppLifecycle service, packageName: %s", context.packageName)
        val intent = Intent(context, AppLifecycleServiceNative::class.java)
        // Starting the service before binding it means it is not destroyed merely because this
        // connection goes away.
        context.startService(intent)
        // The singleton from getInstance() is the ServiceConnection; a failed bind is only logged,
        // and queued calls stay pending until a later bind succeeds.
        if (!context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE)) {
            MLog.i(TAG, "remote AppLifecycle service bind failed")
        }
    }

    /**
     *通知宿主应用的生命周期
     */
    fun call(method: String, arg: String?, bundle: Bundle?) {
        post {
            service?.call(method, arg, bundle)
        }
    }


    /**
     * AppLifecycleService远程服务，连接成功后通知
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        this.service = AppLifecycleService.Stub.asInterface(service)


        while (!mCallbackQueue.isEmpty()) {
            val call = mCallbackQueue.pop()
            call()
        }
    }


    override fun onServiceDisconnected(name: ComponentName) {
        service = null
    }
}

/*
 * Routes in-app broadcasts to the shared service proxy. The companion registers one receiver for
 * five package-prefixed actions and sends those actions, and onReceive maps each action to a proxy
 * call. Each action is built by putting the app's package name in front, and the request helpers
 * set the package so only this app receives them. The UNREGISTER broadcast lets code that holds no
 * reference to the receiver remove it, because the receiver then unregisters itself.
 */
package com.drarezo.appbrand.ipc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class AppBrandPreloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A null or unknown action matches no branch and is ignored. For example, with package
        // a.b, only a.b.action.show reaches showFloatWindow.
        when (action) {
            context.packageName + OPEN_WEB_VIEW -> {
                AppBrandServiceProxy.instance.openWebView(intent.extras)
            }
            context.packageName + EXIT_TASK -> {
                AppBrandServiceProxy.instance.exitTask()
            }
            context.packageName + SHOW -> AppBrandServiceProxy.instance.showFloatWindow()
            context.packageName + HIDE -> AppBrandServiceProxy.instance.hideFloatWindow()
            context.packageName + UNREGISTER -> {
                context.unregisterReceiver(this)
            }
        }
    }

    companion object {
        const val OPEN_WEB_VIEW = ".action.appbrand.open"
        const val EXIT_TASK = ".action.exit"
        const val UNREGISTER = ".action.unregister"
        const val SHOW = ".action.show"
        const val HIDE = ".action.hide"

        @JvmStatic
        fun register(context: Context) {
            val receiver = AppBrandPreloadReceiver()
            // Each call builds a new receiver, so calling register twice leaves two receivers and
            // every broadcast is handled by both.
            val filter = IntentFilter(context.packageName + OPEN_WEB_VIEW).apply {
                addAction(context.packageName + EXIT_TASK)
                addAction(context.packageName + SHOW)
                addAction(context.packageName + HIDE)
                addAction(context.packageName + UNREGISTER)
            }
            with(context) {
                // From API 33 the receiver is registered as not exported, so only broadcasts from
                // this app reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    registerReceiver(receiver, filter)
                }
            }
        }

        @JvmStatic
        fun unregister(context: Context) {
            context.sendBroadcast(Intent(context.packageName + UNREGISTER).setPackage(context.packageName))
        }

        @JvmStatic
        fun requestExitTask(context: Context) {
            context.sendBroadcast(Intent(context.packageName + EXIT_TASK).setPackage(context.packageName))
        }

        @JvmStatic
        fun requestShow(context: Context) {
            context.sendBroadcast(Intent(context.packageName + SHOW).setPackage(context.packageName))
        }

        @JvmStatic
        fun requestHide(context: Context) {
            context.sendBroadcast(Intent(context.packageName + HIDE).setPackage(context.packageName))
        }
    }

}

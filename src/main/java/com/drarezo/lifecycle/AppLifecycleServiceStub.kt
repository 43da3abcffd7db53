/*
 * Binder implementation that hands each incoming lifecycle call, with the context given at
 * construction, to AppLifecycleDispatcher.dispatch.
 */
package com.drarezo.lifecycle

import android.content.Context
import android.os.Bundle
import app.lifecycle.AppLifecycleDispatcher

class AppLifecycleServiceStub(private val context: Context) : AppLifecycleService.Stub() {

    override fun call(method: String, arg: String?, bundle: Bundle?) {
        AppLifecycleDispatcher.dispatch(context, method, arg, bundle)
    }
}

/*
 * Forwards location requests from Weex pages to a location plugin. That plugin is obtained from
 * the hosting FragmentActivity's fragment manager on each call. Arguments are converted with
 * toJsonArray, and results return through a CallbackRelay wrapping jsCallback.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import app.web.bridge.CallbackRelay
import app.web.bridge.toJsonArray
import com.alibaba.fastjson.JSONArray
import com.drarezo.plugin.LocationPluginImpl
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class LocationModule : WXModule() {

    @JSMethod
    fun location(params: JSONArray, jsCallback: JSCallback) {
        // If mWXSDKInstance is null, nothing runs and jsCallback is never invoked. A context that
        // is not a FragmentActivity makes the cast throw.
        mWXSDKInstance?.apply {
            LocationPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .location(params.toJsonArray(), CallbackRelay(jsCallback))
        }
    }

    @JSMethod
    fun startUpdatingLocation(params: JSONArray, jsCallback: JSCallback) {
        mWXSDKInstance?.apply {
            LocationPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .startUpdatingLocation(params.toJsonArray(), CallbackRelay(jsCallback))
        }
    }

    @JSMethod
    fun stopUpdatingLocation(jsCallback: JSCallback) {
        mWXSDKInstance?.apply {
            LocationPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .stopUpdatingLocation(CallbackRelay(jsCallback))
        }
    }
}

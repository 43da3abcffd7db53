/*
 * Exposes two Weex methods that script can call, each passing its first argument and a
 * CallbackRelay around the JS callback to the plugin from WalletPluginImpl.findOrCreate on the
 * host activity's fragment manager. Each one returns without calling jsCallback when there is no
 * SDK instance or the argument array is empty.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import app.web.bridge.CallbackRelay
import app.web.bridge.toJsonObject
import com.alibaba.fastjson.JSONArray
import com.drarezo.plugin.WalletPluginImpl
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONException

class WalletModule : WXModule() {

    @JSMethod
    @Throws(JSONException::class)
    fun openH5Wallet(params: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance == null) {
            return
        }
        if (params.isEmpty()) {
            return
        }
        // Requires the UI context to be a FragmentActivity, because the cast throws otherwise.
        val fm = (mWXSDKInstance!!.getUIContext() as FragmentActivity).supportFragmentManager
        WalletPluginImpl.findOrCreate(fm)
            .openH5Wallet(params.getJSONObject(0).toJsonObject(), CallbackRelay(jsCallback))
    }

    @JSMethod
    fun payEcard(params: JSONArray, jsCallback: JSCallback) {
        if (mWXSDKInstance == null) {
            return
        }
        if (params.isEmpty()) {
            return
        }
        // If the first element cannot be read as a long, the balance falls back to 0 instead of
        // throwing.
        val balance = runCatching<Long> { params.getLong(0) }.getOrDefault(0L)
        val fm = (mWXSDKInstance!!.getUIContext() as FragmentActivity).supportFragmentManager
        WalletPluginImpl.findOrCreate(fm)
            .payEcard(balance, CallbackRelay(jsCallback))
    }

}

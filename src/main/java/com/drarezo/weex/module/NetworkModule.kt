/*
 * Forwards Weex network calls to the NetworkPluginImpl plugin. Each method finds or creates that
 * plugin's PluginFragment on the host activity's support fragment manager. It then hands the
 * fragment the JS callback wrapped in a new CallbackRelay. The module itself keeps no state
 * between calls.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity

import com.drarezo.plugin.NetworkPluginImpl
import com.drarezo.plugin.PluginFragment
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import app.web.bridge.CallbackRelay

class NetworkModule : WXModule() {

    @JSMethod
    fun getNetworkInfo(jsCallback: JSCallback) {
        // Without a Weex instance the call does nothing and the callback is never answered. A host
        // that is not a FragmentActivity makes the cast throw.
        mWXSDKInstance?.let { instance ->
            val context = instance.context
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            val pluginFragment = PluginFragment.findOrCreate(fragmentManager, NetworkPluginImpl::class.java)
            pluginFragment.getNetworkInfo(CallbackRelay(jsCallback))
        }
    }

    @JSMethod
    fun registerNetworkChangeListener(jsCallback: JSCallback) {
        mWXSDKInstance?.let { instance ->
            val context = instance.context
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            val pluginFragment = PluginFragment.findOrCreate(fragmentManager, NetworkPluginImpl::class.java)
            pluginFragment.registerNetworkChangeListener(CallbackRelay(jsCallback))
        }
    }
    @JSMethod
    fun unregisterNetworkChangeListener(jsCallback: JSCallback) {
        mWXSDKInstance?.let { instance ->
            val context = instance.context
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            val pluginFragment = PluginFragment.findOrCreate(fragmentManager, NetworkPluginImpl::class.java)
            // The relay passed here is a new object, not the one created at registration.
            pluginFragment.unregisterNetworkChangeListener(CallbackRelay(jsCallback))
        }
    }
}

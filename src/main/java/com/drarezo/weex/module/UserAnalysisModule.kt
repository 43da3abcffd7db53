/*
 * Forwards data-tracking events from Weex pages to a UserAnalysisPluginImpl attached to the page's
 * activity. The event array is converted to the bridge's JSON array form, and the plugin replies
 * through a CallbackRelay wrapping jsCallback.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import app.web.bridge.CallbackRelay
import app.web.bridge.toJsonArray
import com.alibaba.fastjson.JSONArray
import com.drarezo.plugin.PluginFragment
import com.drarezo.plugin.UserAnalysisPluginImpl
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 *description: 数据追踪
 */
class UserAnalysisModule : WXModule() {


    @JSMethod(uiThread = true)
    fun datarangersOnEvent(jsonArray: JSONArray, jsCallback: JSCallback) {
        // When getUIContext() yields null the method returns with no reply.
        if (mWXSDKInstance?.getUIContext() == null) {
            return
        }
        mWXSDKInstance?.let {
            // The plugin is obtained through PluginFragment.findOrCreate on the activity's
            // fragment manager, keyed by its class, so the UI context must be a FragmentActivity.
            val userAnalysisPluginImpl = PluginFragment.findOrCreate((it.getUIContext() as FragmentActivity).supportFragmentManager, UserAnalysisPluginImpl::class.java)
            userAnalysisPluginImpl.dataRangersOnEvent(jsonArray.toJsonArray(), CallbackRelay(jsCallback))
        }
    }

}

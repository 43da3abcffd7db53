/*
 * Opens the organization selector plugin for a Weex page, attached to the page's activity through
 * its fragment manager.
 */
package com.drarezo.weex.module

import androidx.fragment.app.FragmentActivity
import app.web.bridge.CallbackRelay
import app.web.bridge.toJsonObject
import com.alibaba.fastjson.JSONArray
import com.drarezo.plugin.OrganizationPluginImpl
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 *description: 组织结构选择器
 */
class OrgModule : WXModule() {

    @JSMethod(uiThread = true)
    fun orgSelector(params: JSONArray, jsCallback: JSCallback) {
        mWXSDKInstance?.let {
            val organizationPluginImpl = OrganizationPluginImpl.obtain((it.getUIContext() as FragmentActivity).supportFragmentManager)
            // Only the first element of params is read and converted for the plugin, which answers
            // through a CallbackRelay wrapping jsCallback.
            organizationPluginImpl.orgSelector(params.getJSONObject(0).toJsonObject(), CallbackRelay(jsCallback))
        }
    }

}

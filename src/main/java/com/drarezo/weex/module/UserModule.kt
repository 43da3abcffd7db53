package com.drarezo.weex.module

import com.drarezo.weex.impl.MideaCommon
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 *description: 用户
 */
class UserModule : WXModule() {


    @JSMethod(uiThread = true)
    fun getUser(jsCallback: JSCallback) {
        // When getUIContext() yields null there is no reply. Otherwise the reply is left to getUserInfo.
        if (mWXSDKInstance?.getUIContext() == null) {
            return
        }
        MideaCommon.getUserInfo(mWXSDKInstance.getUIContext(), jsCallback)
    }


}

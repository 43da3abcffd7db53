package com.drarezo.weex.module

import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class DevModule : WXModule() {


    @JSMethod(uiThread = false)
    fun oneModule(jsCallback: JSCallback) {
        // This takes the first effective module. An empty query result invokes jsCallback with
        // null.
        val moduleInfo: ModuleInfo? = ModuleDao.getInstance(mWXSDKInstance.context).queryForEffective().firstOrNull()
        jsCallback.invoke(moduleInfo?.identifier)
    }
}

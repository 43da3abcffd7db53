package com.drarezo.weex

import android.app.Application
import com.taobao.weex.WXSDKEngine

/** Starts the Weex engine for the app's Weex pages and cards. */
object WeexBean {
    @JvmStatic
    fun init(application: Application) {
        WXSDKEngine.initialize(application)
    }
}

// Stand-in for com.taobao.weex.common.WXModule (Weex engine, not served): base of native modules, bound to the
// Weex page instance and told of the hosting Activity's results.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for com.taobao.weex.WXSDKInstance (Weex engine, not served): one rendered Weex page, holding the
// Context (the hosting Activity) its modules work with.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Context getUIContext() {
        return context;
    }
}

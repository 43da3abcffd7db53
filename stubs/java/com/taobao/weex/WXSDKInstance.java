// Stand-in for com.taobao.weex.WXSDKInstance (Weex engine, not served): one rendered Weex page, holding the
// Context (the hosting Activity) its modules work with. There is no JS engine: rendering records the page's
// bundle url and initial data.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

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

    public String pageName, bundleUrl, jsonInitData;

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData) {
        this.pageName = pageName;
        this.bundleUrl = url;
        this.jsonInitData = jsonInitData;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public IWXRenderListener renderListener;

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void onActivityDestroy() {
        renderListener = null;
    }
}

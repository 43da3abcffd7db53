// Stand-in for com.taobao.weex.WXSDKEngine (Weex engine, not served): there is no JS engine to reload; the
// reload request is counted so callers can see it happened.
package com.taobao.weex;

public class WXSDKEngine {
    private static int reloads;

    public static void reload() {
        reloads++;
    }

    public static int getReloadCount() {
        return reloads;
    }
}

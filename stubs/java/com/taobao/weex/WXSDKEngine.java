// Stand-in for com.taobao.weex.WXSDKEngine (Weex engine, not served): there is no JS engine to reload; the
// reload request is counted so callers can see it happened; initialize keeps the application.
package com.taobao.weex;

import android.app.Application;

public class WXSDKEngine {
    private static int reloads;
    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static void reload() {
        reloads++;
    }

    public static int getReloadCount() {
        return reloads;
    }
}

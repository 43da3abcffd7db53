package com.lannonix.unicorn.tools;

import android.content.Context;
import android.os.StrictMode;

/**
 * Turns on StrictMode's logging of disk and network use on the main thread and of leaked objects,
 * in debuggable builds only.
 */
public final class StrictModeWrapper {

    private StrictModeWrapper() {
    }

    public static void init(Context context) {
        if (!AndroidUtils.isApkDebugAble(context)) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
    }
}

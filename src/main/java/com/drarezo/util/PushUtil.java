package com.drarezo.util;

import android.content.Context;

/**
 * Push hooks: app.aop.PushAspect runs the push client after each of these.
 */
public class PushUtil {
    public static void init(Context context) {
    }

    public static void destroy(Context context) {
    }

    public static void register(Context context) {
    }

    public static void unregister(Context context) {
    }

    /** Replaced by PushAspect, which answers the push client's token. */
    public static String getPushToken(Context context) {
        return "";
    }
}

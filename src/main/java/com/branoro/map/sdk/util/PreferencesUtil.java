/*
 * Static string put, get and remove on the preferences MapSDK.getConfig returns. Writes use apply,
 * so they reach disk in the background.
 */
package com.branoro.map.sdk.util;

import android.content.Context;

import com.branoro.map.sdk.MapSDK;

/**
 * Values pages keep between visits, in the MAM preferences.
 */
public class PreferencesUtil {

    public static void setValue(Context context, String key, String value) {
        MapSDK.getConfig(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        // Null when the key was never set or has been removed.
        return MapSDK.getConfig(context).getString(key, null);
    }

    public static void removeValue(Context context, String key) {
        MapSDK.getConfig(context).edit().remove(key).apply();
    }
}

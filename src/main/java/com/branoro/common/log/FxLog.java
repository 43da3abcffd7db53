package com.branoro.common.log;

import android.util.Log;

/**
 * Log of the older screens: a message alone goes out under the tag "FxLog", with a class first
 * under that class's simple name.
 */
public final class FxLog {

    private static final String TAG = "FxLog";

    private FxLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(Class<?> clazz, String message) {
        Log.d(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(Class<?> clazz, String message) {
        Log.i(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Class<?> clazz, String message) {
        Log.e(clazz.getSimpleName(), String.valueOf(message));
    }
}

/*
 * Tells whether the device runs API level 11 (Honeycomb) or newer.
 */
package com.lannonix.unicorn.tools;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}

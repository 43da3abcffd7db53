package com.branoro.utils;

import android.content.res.Resources;

/**
 * Size of the device's screen.
 */
public class ScreenUtils {

    /** The screen's width in pixels. */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

package com.branoro.common.util;

import android.graphics.Bitmap;

public final class ImageUtil {

    private ImageUtil() {
    }

    /** The bitmap scaled to the given size. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

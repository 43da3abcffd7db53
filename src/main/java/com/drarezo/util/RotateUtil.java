package com.drarezo.util;

import android.view.View;

public final class RotateUtil {

    private static final long DEFAULT_DURATION = 200L;

    private RotateUtil() {
    }

    public static void rotate(View view, float fromDegrees, float toDegrees) {
        rotate(view, fromDegrees, toDegrees, DEFAULT_DURATION);
    }

    /** Turns the view from one angle to the other over the duration (ms). */
    public static void rotate(View view, float fromDegrees, float toDegrees, long duration) {
        view.animate().cancel();
        view.setRotation(fromDegrees);
        view.animate().rotation(toDegrees).setDuration(duration).start();
    }
}

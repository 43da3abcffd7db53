package com.lannonix.unicorn.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;

public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** Whether the installed package is built debuggable. */
    public static boolean isApkDebugAble(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a touch at (x, y) in the coordinates of the view's parent falls inside the view. */
    public static boolean pointInView(float x, float y, View view) {
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    /** The trimmed text of the field, never null. */
    public static String getEditText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }
}

package com.drarezo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The device maker, and the permission to draw over other apps. */
public final class RomUtils {

    public static final int ALERT_WINDOW_REQUEST_CODE = 0x1001;

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system page to allow drawing over other apps; the result comes to the activity. */
    public static void applyPermission(FragmentActivity activity) {
        activity.startActivityForResult(overlayIntent(activity), ALERT_WINDOW_REQUEST_CODE);
    }

    /** As {@link #applyPermission(FragmentActivity)}, the result going to the fragment with that tag. */
    public static void applyPermission(FragmentActivity activity, String fragmentTag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            applyPermission(activity);
        } else {
            fragment.startActivityForResult(overlayIntent(activity), ALERT_WINDOW_REQUEST_CODE);
        }
    }

    private static Intent overlayIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}

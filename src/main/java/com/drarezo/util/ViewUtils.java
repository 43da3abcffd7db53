/*
 * Window helpers: toggling immersive full screen on an activity, and enlarging a child view's
 * touch target through its parent's TouchDelegate.
 */
package com.drarezo.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Hides (or shows again) the status and navigation bars. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // OR with the current visibility keeps the other system UI flags; the else branch
            // clears just these three with AND-NOT.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }
    }

    /** Widens the view's touch area by the given dp on each side (through its parent). */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        // Posting to the parent defers the work until pending layout is done, so the hit rect
        // holds the view's laid-out bounds in the parent's coordinates. A parent has one
        // TouchDelegate, so a later call for another child of the same parent replaces this one.
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.top -= SizeUtils.dp2px(view.getContext(), top);
            bounds.bottom += SizeUtils.dp2px(view.getContext(), bottom);
            bounds.left -= SizeUtils.dp2px(view.getContext(), left);
            bounds.right += SizeUtils.dp2px(view.getContext(), right);
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}

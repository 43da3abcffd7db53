package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers of an input screen: its height once it has been shown, and hiding it.
 */
public class ChatUtil {
    public Activity activity;
    public int keyboardHeight;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps keyboardHeight up to date: the part of the screen the window loses while the
     * keyboard is shown.
     */
    public void calcKeyboardHeight() {
        View decor = activity.getWindow().getDecorView();
        final int[] baseline = {Integer.MAX_VALUE};
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int hidden = decor.getRootView().getHeight() - visible.bottom;
            baseline[0] = Math.min(baseline[0], Math.max(hidden, 0));
            hidden -= baseline[0];
            if (hidden > 0) {
                keyboardHeight = hidden;
            }
        });
    }

    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

package com.drarezo.widget.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.drarezo.widget.kpswitch.IPanelConflictLayout;

/** Shows/hides the soft keyboard and tells a panel when the keyboard comes and goes. */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Watches the activity's visible frame: a keyboard shows when it covers more than a fifth of the
     * window. The panel then hides and takes the keyboard's height for its next opening.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, IPanelConflictLayout panel, OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        // The least the frame ever hides (an on-screen navigation bar) is not keyboard.
        final int[] baseline = {Integer.MAX_VALUE};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                content.getWindowVisibleDisplayFrame(frame);
                int windowHeight = content.getRootView().getHeight();
                int keyboardHeight = windowHeight - frame.bottom;
                baseline[0] = Math.min(baseline[0], Math.max(keyboardHeight, 0));
                keyboardHeight -= baseline[0];
                boolean showing = windowHeight > 0 && keyboardHeight > windowHeight / 5;
                if (showing == panel.isKeyboardShowing()) {
                    return;
                }
                panel.setKeyboardShowing(showing);
                View panelView = (View) panel;
                if (showing) {
                    panelView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = panelView.getLayoutParams();
                    if (!KPSwitchConflictUtil.isInMultiWindowMode() && params != null && params.height != keyboardHeight) {
                        params.height = keyboardHeight;
                        panelView.setLayoutParams(params);
                    }
                }
                if (listener != null) {
                    listener.onKeyboardShowing(showing);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}

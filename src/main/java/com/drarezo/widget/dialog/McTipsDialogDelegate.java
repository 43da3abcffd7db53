/*
 * Wraps one reusable McTipsDialog that shows either a loading spinner or a tip that hides itself
 * after a delay. Every public show call goes through the private show method. That method cancels
 * any pending auto-hide, builds the dialog or resets the existing one, shows it if it is not
 * already up, and, when the delay is positive, posts hideTipsDialog on a main-thread handler.
 * Loading passes a delay of 0, so it stays up until hidden; tips default to 1500 ms.
 * hideTipsDialog is also marked for ON_DESTROY, so it runs there once the delegate is registered
 * as a lifecycle observer.
 */
package com.drarezo.widget.dialog;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.base.TipsDialogDelegate;

/** Shows loading and tips in a {@link McTipsDialog}; a tip hides by itself after a while. */
public class McTipsDialogDelegate extends TipsDialogDelegate {

    /**
     * Auto-hide delay in milliseconds for the showTips overloads that take no delay.
     */
    private static final long DEFAULT_TIPS_DURATION = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance, so removeCallbacks can cancel exactly the hide that show posted.
     */
    private final Runnable hideRunnable = this::hideTipsDialog;
    @Nullable
    private McTipsDialog dialog;

    public McTipsDialogDelegate(@NonNull FragmentActivity content) {
        super(content);
    }

    @Nullable
    public McTipsDialog getDialog() {
        return dialog;
    }

    private void show(int iconType, String tips, boolean cancelable, long hideAfterMillis) {
        // Cancel the previous timer first. For example, if a 1500 ms tip is shown at t=0 and
        // loading at t=1000, the loading dialog would otherwise be dismissed at t=1500.
        handler.removeCallbacks(hideRunnable);
        // The pending hide is already cancelled, so a finishing activity is left with no dialog
        // shown or scheduled.
        if (content.isFinishing()) {
            return;
        }
        McTipsDialog.Builder builder = new McTipsDialog.Builder(content).setIconType(iconType).setTipWord(tips);
        // The dialog is created once and then reused, so only one dialog ever exists per delegate.
        if (dialog == null) {
            dialog = builder.create();
        } else {
            builder.reset(dialog);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Zero or a negative delay schedules nothing, and the dialog stays until hideTipsDialog
        // runs.
        if (hideAfterMillis > 0) {
            handler.postDelayed(hideRunnable, hideAfterMillis);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void hideTipsDialog() {
        // Also cancels the timer, so an explicit hide leaves no pending hide that could close a
        // later dialog.
        handler.removeCallbacks(hideRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void showLoading(boolean isCancelable) {
        showLoading(null, isCancelable);
    }

    @Override
    public void showLoading(String message, boolean isCancelable) {
        // No tip text and a zero delay, so the spinner stays until hidden.
        show(McTipsDialog.ICON_LOADING, message, isCancelable, 0);
    }

    @Override
    public void showTips(int iconRes, String tips) {
        show(iconRes, tips, true, DEFAULT_TIPS_DURATION);
    }

    @Override
    public void showTips(int iconRes, String tips, long delayWillHideMillies) {
        // A delay of 0 or less makes this tip stay like a loading dialog.
        show(iconRes, tips, true, delayWillHideMillies);
    }

    @Override
    public void showTips(int iconRes, String tips, boolean isCancelable) {
        show(iconRes, tips, isCancelable, DEFAULT_TIPS_DURATION);
    }
}

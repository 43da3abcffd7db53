/*
 * Contract for something that shows a loading indicator or an icon-and-text tip, reports whether
 * one is showing, and hides it. It can observe a lifecycle.
 */
package app.eventbus.ui;

import androidx.lifecycle.LifecycleObserver;

import com.drarezo.base.TipsDialogDelegate;

/** Something that shows loading and tips dialogs (through its {@link TipsDialogDelegate}). */
public interface TipsDialogHost extends LifecycleObserver {

    TipsDialogDelegate getTipsDialogDelegate();

    void hideTipsDialog();

    boolean isShowing();

    void showLoading();

    void showLoading(boolean isCancelable);

    void showLoading(String message, boolean isCancelable);

    void showTips(int iconRes, String tips);

    void showTips(int iconRes, String tips, long delayWillHideMillies);

    void showTips(int iconRes, String tips, boolean isCancelable);
}

/*
 * Holds the activity that a host's loading and tips calls are aimed at, and registers itself as an
 * observer of that activity's lifecycle. Every show and hide method has an empty body and
 * isShowing always returns false, so nothing is displayed unless a subclass overrides them.
 */
package com.drarezo.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.eventbus.ui.TipsDialogHost;

public class TipsDialogDelegate implements TipsDialogHost {
    public FragmentActivity content;

    public TipsDialogDelegate(@NonNull FragmentActivity content) {
        this.content = content;
        // The activity must be non-null, since it is dereferenced here to reach its lifecycle.
        this.content.getLifecycle().addObserver(this);
    }

    public FragmentActivity context() {
        return content;
    }

    /**
     * Final and returns this, so any code that asks a delegate for its delegate always gets the
     * same instance back.
     */
    @Override
    public final TipsDialogDelegate getTipsDialogDelegate() {
        return this;
    }

    @Override
    public void hideTipsDialog() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String message, boolean isCancelable) {

    }

    @Override
    public void showLoading(boolean isCancelable) {

    }

    @Override
    public void showTips(int iconRes, String tips) {

    }

    @Override
    public void showTips(int iconRes, String tips, long delayWillHideMillies) {

    }

    @Override
    public void showTips(int iconRes, String tips, boolean isCancelable) {

    }
}

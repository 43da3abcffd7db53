package com.drarezo.base.swipebackhelper;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.drarezo.base.TipsDialogActivity;

import app.eventbus.widget.swipeback.SwipeBackHelper;

/** An activity the user closes by dragging it from the left edge (unless isSupportSwipeBack says no). */
public abstract class SwipeBackActivity extends TipsDialogActivity {

    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).getSwipeBackLayout().setSwipeBackEnable(isSupportSwipeBack());
    }

    /** True keeps the window translucent after a drag ends instead of making it opaque again. */
    public boolean disableConvertActivityFromTranslucent() {
        return false;
    }

    public boolean isSliding() {
        return SwipeBackHelper.getCurrentPage(this).getSwipeBackLayout().isSliding();
    }

    /** Finishes at once, without the closing animation (the page was already dragged away). */
    public void finishOnSliding() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}

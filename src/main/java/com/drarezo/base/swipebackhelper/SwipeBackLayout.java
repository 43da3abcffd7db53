/*
 * Watches touches on the way to its first child. A press within edgeSize of the left edge that
 * then moves mostly rightward past the touch slop is taken over as a drag. onTouchEvent then
 * slides the child with the finger and, on release, animates it off the right side or back to
 * zero; settling covers that animation. setPageTranslucent is the one place in this class where
 * the window's translucency changes, and reset undoes a drag.
 */
package com.drarezo.base.swipebackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.drarezo.ui.R;

/**
 * Holds an activity's content; a drag from the left edge moves it right, and letting go past a
 * third of the width finishes the activity. While dragged, the window is made translucent so the
 * screen below shows.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private boolean swipeBackEnable = true;
    private boolean pageTranslucent;
    private boolean tracking;
    private boolean dragging;
    private boolean settling;
    private float downX;
    private float downY;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        setId(R.id.swipe_back_layout);
        // This is 20 dp in pixels; at density 3 that is 60 px.
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean isPageTranslucent() {
        return pageTranslucent;
    }

    public boolean isSliding() {
        return dragging || settling;
    }

    /** Content back in place and the window opaque again. */
    public void reset() {
        View content = getChildAt(0);
        if (content != null) {
            content.animate().cancel();
            content.setTranslationX(0);
        }
        dragging = false;
        settling = false;
        setPageTranslucent(false);
    }

    private void setPageTranslucent(boolean translucent) {
        // An activity may opt out of becoming opaque again; when it does, the flag also stays
        // true.
        if (!translucent && activity instanceof SwipeBackActivity && ((SwipeBackActivity) activity).disableConvertActivityFromTranslucent()) {
            return;
        }
        // Activity.setTranslucent is only called on Android 11 and up, and only on a change, yet
        // the flag is updated on every level.
        if (pageTranslucent != translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(translucent);
        }
        pageTranslucent = translucent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The move needs more travel than the slop and more horizontal than vertical
                // travel: with a slop below 30, dx 30 with dy 10 passes, and dx 30 with dy 40 does
                // not.
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    setPageTranslucent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                // Up, cancel, a second finger or any other action ends tracking.
                tracking = false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped at zero, so the content never moves left of its place.
                content.setTranslationX(Math.max(0, event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settling = true;
                // The page closes past a third of the width: at 1080 px wide, 400 px closes it and
                // 300 px springs back.
                final boolean close = content.getTranslationX() > getWidth() / 3f;
                content.animate().translationX(close ? getWidth() : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settling = false;
                        if (close) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        } else {
                            setPageTranslucent(false);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
        return true;
    }
}

/*
 * Turns the scroll view's stream of scroll changes into one start callback and one stop callback
 * per scroll. Each scroll change re-arms a delayed check, so the stop fires only once STOP_DELAY
 * milliseconds pass with no further change. The mScrolling flag keeps start from firing again
 * until then.
 */
package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when scrolling starts and when it has stopped (no scroll
 * change for a short while).
 */
public class MideaScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollStart();

        void onScrollStopped();
    }

    /**
     * Milliseconds of quiet after the last scroll change before the scroll counts as stopped.
     */
    private static final int STOP_DELAY = 100;

    private OnScrollListener mListener;
    private boolean mScrolling;
    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            mScrolling = false;
            if (mListener != null) {
                mListener.onScrollStopped();
            }
        }
    };

    public MideaScrollView(Context context) {
        super(context);
    }

    public MideaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mScrolling) {
            mScrolling = true;
            if (mListener != null) {
                mListener.onScrollStart();
            }
        }
        // Removing the pending check first pushes the stop back; e.g. changes at 0, 40 and 90 ms
        // report the stop at 190 ms.
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, STOP_DELAY);
    }
}

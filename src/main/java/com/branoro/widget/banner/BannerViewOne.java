/*
 * Auto-advances a ViewPager of banner pages and mirrors its position in a row of inflated
 * indicator dots. The turn runnable moves one page forward and reposts itself. restart keeps at
 * most one pending turn, and only while an interval is set and the view is attached. refreshOval
 * rebuilds the dots when the page count changes, and runs on page selection and when the adapter
 * attaches or replaces its data.
 */
package com.branoro.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of banner pictures that turns by itself and shows one indicator dot per page.
 */
public class BannerViewOne extends ViewPager {
    /**
     * Milliseconds between automatic turns; 0 or less disables them.
     */
    public int interval;
    /**
     * Container that receives one inflated ovalItemLayout per page; null disables the dots.
     */
    public LinearLayout ovalLayout;
    @LayoutRes
    public int ovalItemLayout;
    @IdRes
    public int ovalItemId;
    @DrawableRes
    public int focusedRes;
    @DrawableRes
    public int normalRes;
    public View.OnClickListener onClickListener;

    public final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps from the last page to the first: with 3 pages, page 2 goes to page 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposts even with one page or none, so turning resumes once pages are added.
            postDelayed(this, interval);
        }
    };

    public BannerViewOne(Context context) {
        this(context, null);
    }

    public BannerViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshOval();
            }
        });
    }

    /** Turns to the next page every interval milliseconds while attached. */
    public void initial(int interval) {
        this.interval = interval;
        restart();
    }

    public void setOvalLayout(LinearLayout ovalLayout, @LayoutRes int ovalItemLayout, @IdRes int ovalItemId,
                              @DrawableRes int focusedRes, @DrawableRes int normalRes) {
        this.ovalLayout = ovalLayout;
        this.ovalItemLayout = ovalItemLayout;
        this.ovalItemId = ovalItemId;
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
        refreshOval();
    }

    /** Called with the tapped page, whose tag is its item. */
    public void setMyOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Rebuilds the dots for the pages and marks the current one. */
    public void refreshOval() {
        if (ovalLayout == null) {
            return;
        }
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // Dots are re-inflated only when their count differs from the page count; each inflated
        // item must hold a view with ovalItemId.
        if (ovalLayout.getChildCount() != count) {
            ovalLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                LayoutInflater.from(getContext()).inflate(ovalItemLayout, ovalLayout, true);
            }
        }
        for (int i = 0; i < count; i++) {
            View oval = ovalLayout.getChildAt(i).findViewById(ovalItemId);
            oval.setBackgroundResource(i == getCurrentItem() ? focusedRes : normalRes);
        }
        // A single page or none hides the dots.
        ovalLayout.setVisibility(count > 1 ? VISIBLE : GONE);
    }

    private void restart() {
        removeCallbacks(turn);
        // Removing first keeps a single pending turn after repeated calls; a view not yet attached
        // starts turning from onAttachedToWindow.
        if (interval > 0 && isAttachedToWindow()) {
            postDelayed(turn, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops turning while detached so the view does not keep posting to itself.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}

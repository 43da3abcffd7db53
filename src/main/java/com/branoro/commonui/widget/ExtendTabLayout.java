/*
 * Wraps TabLayout's OnTabSelectedListener so callers get plain positions for select, unselect and
 * reselect. Only one wrapper is registered at a time, because setting a new listener removes the
 * previous one first.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that reports by position which tab was selected, left, or tapped again.
 */
public class ExtendTabLayout extends TabLayout {

    public interface TabSelectedListener {
        void selected(int pos);

        void releaseSelect(int pos);

        void clickTabItemSelf(int pos);
    }

    public OnTabSelectedListener onTabSelectedListener;

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        // Removing the old wrapper first keeps the old and new listeners from both firing on each
        // tab change.
        unRegisterSelectedListener();
        onTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.selected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.releaseSelect(tab.getPosition());
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.clickTabItemSelf(tab.getPosition());
            }
        };
        addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * Does nothing when no wrapper is registered; afterwards the field is null, so a second call
     * is a no-op.
     */
    public void unRegisterSelectedListener() {
        if (onTabSelectedListener != null) {
            removeOnTabSelectedListener(onTabSelectedListener);
            onTabSelectedListener = null;
        }
    }
}

/*
 * Turns AppBarLayout scroll offsets into EXPANDED or COLLAPSED callbacks. It calls onStateChanged
 * only when the new state differs from the last one seen. The absolute offset is compared against
 * the total scroll range scaled by range. mCurrentState keeps the last state between calls and
 * starts at IDLE, so the first offset always triggers a callback.
 */
package com.drarezo.contacts.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听appbar滑动状态的抽象类
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * AppBar所处于的各个状态
     *
     */
    public enum State {
        /**
         * 展开状态
         */
        EXPANDED,
        /**
         * 折叠状态
         */
        COLLAPSED,
        /**
         * 中间状态
         */
        IDLE
    }

    /**
     * This is the fraction of the total scroll range at which the bar counts as collapsed. With
     * the default of 1, it counts as collapsed only when fully scrolled.
     */
    public float range = 1f;
    public State mCurrentState = State.IDLE;

    public AppBarStateChangeListener() {
    }
    public AppBarStateChangeListener(float range) {
       this.range=range;
    }
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Example: a total scroll range of 300 and a range of 0.5 give a threshold of 150. An
        // offset of -100 is then EXPANDED, and an offset of -150 or -300 is COLLAPSED.
        if (Math.abs(offset) < appBarLayout.getTotalScrollRange()*range) {
            // 展开状态
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()*range) {
            // 折叠状态
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            // 中间状态
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }

    /**
     * AppBar状态改变的回调
     *
     * @param appBarLayout 状态改变的AppBar
     * @param state        改变到的状态，{@link State}
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}

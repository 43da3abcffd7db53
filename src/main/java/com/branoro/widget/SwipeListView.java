/*
 * Lets a horizontal drag scroll one list row sideways to reveal up to mRightViewWidth pixels on
 * its right, then snaps the row fully open or shut. onInterceptTouchEvent records the down point
 * and the row under it, and claims the gesture once the drag turns horizontal. onTouchEvent then
 * scrolls that row and, on release, animates it through slide. mOpenRow remembers the single open
 * row, which hiddenRight or a touch on any other row closes.
 */
package com.branoro.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * A list whose rows slide left under a sideways drag to show a right part of rightViewWidth pixels
 * (the row's buttons); only one row stays open, and rows marked not to move stay put.
 */
public class SwipeListView extends ListView {

    private static final int DURATION = 200;

    private int mRightViewWidth;
    private final int mTouchSlop;
    /**
     * Holds positions counted without header views, as addPostionNotMove receives them.
     */
    private final Set<Integer> mNotMovePositions = new HashSet<Integer>();

    private float mDownX, mDownY;
    private int mStartScroll;
    private View mTouchRow;
    private View mOpenRow;
    /**
     * True once the current gesture has been claimed as a row swipe; reset on each down and on
     * release.
     */
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int rightViewWidth) {
        // The open offset in pixels; it must be positive for any swipe to start.
        mRightViewWidth = rightViewWidth;
    }

    /** Length in milliseconds of a row's slide. */
    public int getDuration() {
        return DURATION;
    }

    public void addPostionNotMove(int position) {
        mNotMovePositions.add(position);
    }

    public void clearPostionNotMove() {
        mNotMovePositions.clear();
    }

    /** Slides the open row back. */
    public void hiddenRight() {
        if (mOpenRow != null) {
            slide(mOpenRow, 0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition counts header views, so they are subtracted before checking the
                // not-move set, while getChildAt needs the index among the visible children.
                mTouchRow = (position == INVALID_POSITION || mNotMovePositions.contains(position - getHeaderViewsCount()))
                        ? null : getChildAt(position - getFirstVisiblePosition());
                // Closing the open row consumes this down, so the row under the finger does not
                // receive it.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    hiddenRight();
                    return true;
                }
                // Starting from the row's current offset lets an open row be dragged shut.
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                // Claims the gesture only after it moves past the touch slop and more sideways
                // than up or down, then stops ancestors from taking it.
                if (mTouchRow != null && mRightViewWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping || mTouchRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A leftward drag grows the offset: starting at 0, moving the finger 60 px left
                // gives 60, held between 0 and mRightViewWidth.
                int x = mStartScroll - (int) (ev.getX() - mDownX);
                mTouchRow.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // With mRightViewWidth 200, an offset of 101 snaps open and 100 snaps shut.
                if (mTouchRow.getScrollX() > mRightViewWidth / 2) {
                    slide(mTouchRow, mRightViewWidth);
                    mOpenRow = mTouchRow;
                } else {
                    slide(mTouchRow, 0);
                    mOpenRow = null;
                }
                return true;
            default:
                // Other events of a claimed swipe are consumed without scrolling.
                return true;
        }
    }

    /**
     * Animates the row's horizontal scroll from its current offset to toX over DURATION
     * milliseconds.
     */
    private void slide(final View row, int toX) {
        ValueAnimator animator = ValueAnimator.ofInt(row.getScrollX(), toX);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}

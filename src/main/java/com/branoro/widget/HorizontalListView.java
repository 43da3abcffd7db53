/*
 * Lays out every adapter item side by side and scrolls them by repositioning the children, not by
 * using the view's own scroll. mScrollX holds the offset, clamped to 0..mMaxScrollX. Drags move it
 * directly from the GestureDetector, while flings run an OverScroller that computeScroll polls
 * each frame; both paths go through scrollToX and positionChildren. onLayout rebuilds the children
 * when the adapter reports a change and recomputes the limit from their total width. The scroll
 * state goes from IDLE to TOUCH_SCROLL or FLING and back, and the listener hears only real
 * changes.
 */
package com.branoro.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out in one row that scrolls sideways (drag and fling), with item clicks and scroll
 * state reports.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    private ListAdapter mAdapter;
    /**
     * Horizontal content offset in pixels: child i's left edge is the sum of the earlier
     * children's widths minus this value.
     */
    private int mScrollX;
    /**
     * Largest allowed offset: the total child width minus the view's width, or 0 when everything
     * fits.
     */
    private int mMaxScrollX;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private OnScrollStateChangedListener mScrollStateListener;
    private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * Set by setAdapter and by the observer so that the next onLayout rebuilds every child.
     */
    private boolean mDataChanged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change discards all children on the next layout; single items are never
            // updated on their own.
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling, so the finger takes over at the current
                // offset.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops the parent from taking the gesture once a drag starts. This happens for
                // vertical drags too, since distanceY is ignored.
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                // distanceX is the previous x minus the new x, so a finger moving left gives a
                // positive distance and a larger offset, showing later items.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                // Velocity is negated for the same reason. The fling is bounded to 0..mMaxScrollX
                // with no overscroll, and y stays at 0.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the child under the tap from its laid-out bounds. The child's index equals
                // its adapter position because every item is added as a child, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollStateListener = listener;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // Repeated calls with the same state, such as each onScroll during one drag, notify the
        // listener only once.
        if (state != mScrollState) {
            mScrollState = state;
            if (mScrollStateListener != null) {
                mScrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    private void scrollToX(int x) {
        // Clamping here keeps drags and flings from passing either end: with a maximum of 400, a
        // request for 450 becomes 400.
        mScrollX = Math.max(0, Math.min(mMaxScrollX, x));
        positionChildren();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position and requests another frame. The
        // first frame after the scroller finishes ends a fling by reporting IDLE.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag ends on lift or cancel. After a fling the state is already FLING at this point,
        // because the detector called onFling first, so computeScroll ends it instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        // onDown returns true, so the detector claims every gesture, and super sees an event only
        // when the detector returns false.
        return handled || super.onTouchEvent(event);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Setting a new adapter, or none, forces a rebuild and returns the list to its start.
        mDataChanged = true;
        mScrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported: getSelectedView always returns null and setSelection ignores
        // its position.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            // With no adapter the list is emptied and no scroll limit is computed.
            removeAllViewsInLayout();
            return;
        }
        // Children are rebuilt when the data changed or their count no longer matches the adapter.
        // Every item is created anew because convertView is always null.
        if (mDataChanged || getChildCount() != mAdapter.getCount()) {
            mDataChanged = false;
            removeAllViewsInLayout();
            // A child may be as tall as the list but no taller, and its width is measured
            // unbounded so it takes its natural width.
            int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST);
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without their own layout params wrap their width and fill the height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds the child without requesting another layout, because this
                // code already runs inside one.
                addViewInLayout(child, -1, params, true);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            }
        }
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // For example, three 150 px items in a 300 px list give a limit of 150; if the items fit,
        // the limit is 0.
        mMaxScrollX = Math.max(0, contentWidth - (right - left));
        // Keeps the offset valid when data or size shrinks: a list scrolled to 400 whose limit is
        // now 150 shows its last items.
        mScrollX = Math.min(mScrollX, mMaxScrollX);
        positionChildren();
    }

    private void positionChildren() {
        // Children start at the negative offset and sit edge to edge from the top, each at its
        // measured size.
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, 0, x + w, child.getMeasuredHeight());
            x += w;
        }
        invalidate();
    }
}

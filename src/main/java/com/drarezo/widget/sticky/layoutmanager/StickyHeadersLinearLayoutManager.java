package com.drarezo.widget.sticky.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager for adapters with {@link StickyHeaders}: the header of the section
 * at the top is kept in view (moved up by the next header as it arrives).
 */
public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends LinearLayoutManager {

    private View stuckHeader;
    /** Whether stuckHeader was taken from the recycler here, its own row having scrolled away. */
    private boolean stuckHeaderAdded;

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An added header goes back to the recycler (unless the RecyclerView already took it back, as
        // on a new adapter) and is taken again after the rows are laid out.
        if (stuckHeaderAdded && stuckHeader.getParent() != null) {
            removeAndRecycleView(stuckHeader, recycler);
        }
        stuckHeaderAdded = false;
        super.onLayoutChildren(recycler, state);
        updateStickyHeader(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An added header is no row: it is kept out of the rows' scrolling and recycling.
        if (stuckHeaderAdded) {
            detachView(stuckHeader);
        }
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (stuckHeaderAdded) {
            attachView(stuckHeader);
        }
        updateStickyHeader(recycler);
        return scrolled;
    }

    @SuppressWarnings("unchecked")
    private void updateStickyHeader(RecyclerView.Recycler recycler) {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        RecyclerView.Adapter<?> adapter = first == null ? null : ((RecyclerView) first.getParent()).getAdapter();
        View header = null;
        boolean added = false;
        if (adapter instanceof StickyHeaders) {
            StickyHeaders sticky = (StickyHeaders) adapter;
            int firstPosition = getPosition(first);
            int headerPosition = firstPosition;
            while (headerPosition >= 0 && !sticky.isStickyHeader(headerPosition)) {
                headerPosition--;
            }
            header = headerPosition >= 0 ? findViewByPosition(headerPosition) : null;
            added = stuckHeaderAdded && header == stuckHeader;
            if (stuckHeaderAdded && header != stuckHeader) {
                // its section has ended, or its own row is laid out again
                removeAndRecycleView(stuckHeader, recycler);
            }
            if (header == null && headerPosition >= 0) {
                // The header's own row has scrolled away and was recycled: its view is taken from the
                // recycler and laid out just above the top edge, from where the translation brings it in.
                header = recycler.getViewForPosition(headerPosition);
                addView(header);
                measureChildWithMargins(header, 0, 0);
                layoutDecorated(header, getPaddingLeft(), -getDecoratedMeasuredHeight(header),
                        getPaddingLeft() + getDecoratedMeasuredWidth(header), 0);
                added = true;
            }
            if (header != null) {
                float offset = -getDecoratedTop(header);
                for (int i = 1; i < getChildCount(); i++) {
                    View next = getChildAt(i);
                    if (next != header && sticky.isStickyHeader(getPosition(next))) {
                        offset = Math.min(offset, getDecoratedTop(next) - getDecoratedTop(header) - header.getHeight());
                        break;
                    }
                }
                header.setTranslationY(Math.max(0, offset));
                header.setTranslationZ(1f);
            }
            if (stuckHeader != null && stuckHeader != header) {
                stuckHeader.setTranslationY(0);
                stuckHeader.setTranslationZ(0);
                if (adapter instanceof StickyHeaders.ViewSetup) {
                    ((StickyHeaders.ViewSetup) adapter).teardownStickyHeaderView(stuckHeader);
                }
            }
            if (header != null && header != stuckHeader && adapter instanceof StickyHeaders.ViewSetup) {
                ((StickyHeaders.ViewSetup) adapter).setupStickyHeaderView(header);
            }
        }
        stuckHeader = header;
        stuckHeaderAdded = added;
    }
}

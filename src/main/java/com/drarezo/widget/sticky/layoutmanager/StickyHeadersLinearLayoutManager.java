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

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateStickyHeader();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateStickyHeader();
        return scrolled;
    }

    @SuppressWarnings("unchecked")
    private void updateStickyHeader() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        RecyclerView.Adapter<?> adapter = first == null ? null : ((RecyclerView) first.getParent()).getAdapter();
        View header = null;
        if (adapter instanceof StickyHeaders) {
            StickyHeaders sticky = (StickyHeaders) adapter;
            int firstPosition = getPosition(first);
            int headerPosition = firstPosition;
            while (headerPosition >= 0 && !sticky.isStickyHeader(headerPosition)) {
                headerPosition--;
            }
            header = headerPosition >= 0 ? findViewByPosition(headerPosition) : null;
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
    }
}

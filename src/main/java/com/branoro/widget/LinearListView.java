/*
 * Builds one child view per adapter row inside a linear layout and rebuilds them all whenever the
 * adapter, its data or the click listener change. setAdapter moves a shared data observer from the
 * old adapter to the new one. The observer, setAdapter and setOnItemClickListener each end in
 * setupChildren, which clears the children and asks the adapter for fresh views.
 */
package com.branoro.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A linear layout that shows every row of a list adapter as its children (for short lists inside
 * another list), rebuilt when the adapter's data change, with a click listener per row.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Registered on one adapter at a time; a change and an invalidation both cause a full rebuild,
     * since rows are not updated in place.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Unregistering first keeps the old adapter from rebuilding this view after it is replaced; a
     * null adapter leaves no children.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        setupChildren();
    }

    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passes null as the convert view, so every rebuild creates new row views with no
            // recycling.
            final View child = mAdapter.getView(i, null, this);
            final int position = i;
            // Disabled rows get no click listener; the row's id is read from the adapter at click
            // time, not at rebuild.
            if (mOnItemClickListener != null && mAdapter.isEnabled(i)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(LinearListView.this, child, position, mAdapter.getItemId(position));
                    }
                });
            }
            addView(child);
        }
    }
}

/*
 * Holds a grid's items in one list, reports the column count it was built with, and reorders items
 * through DynamicGridUtils, notifying the grid after each move. Subclasses supply the row views.
 */
package com.branoro.widget.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid adapter over a list of items laid out in a fixed number of columns, whose items can be
 * reordered.
 */
public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter implements DynamicGridAdapterInterface {

    private final int mColumnCount;
    private final List<Object> mItems = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(int columnCount) {
        this.mColumnCount = columnCount;
    }

    public List<Object> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it is moved.
        return position;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // A target at or past the end is ignored, with no reorder and no notification.
        if (newPosition < getCount()) {
            DynamicGridUtils.reorder(mItems, originalPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}

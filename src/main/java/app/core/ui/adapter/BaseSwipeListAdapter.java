/*
 * Keeps rows in a list filled through setItems. Subclasses draw them by implementing
 * createItemView and bindView, which the swipe adapter reaches through generateView and
 * fillValues.
 */
package app.core.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A swipe-row ListView adapter over a list of items. */
public abstract class BaseSwipeListAdapter<T> extends BaseSwipeAdapter {

    protected List<T> items = new ArrayList<>();

    /**
     * Returns the live list, not a copy; getDataList returns the same object.
     */
    public List<T> getItems() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    /**
     * Calls no notifyDataSetChanged, so the ListView shows the removal only after the caller
     * notifies it.
     */
    public void removeAt(int position) {
        items.remove(position);
    }

    /** Replaces the items (a null collection empties the list). */
    public void setItems(Collection<T> items) {
        // The collection is copied, so later changes to the caller's collection do not reach the
        // adapter.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes once an earlier row is removed.
        return position;
    }

    public abstract View createItemView(int position, ViewGroup parent);

    public abstract void bindView(int position, View convertView);

    @Override
    public View generateView(int position, ViewGroup parent) {
        return createItemView(position, parent);
    }

    @Override
    public void fillValues(int position, View convertView) {
        bindView(position, convertView);
    }
}

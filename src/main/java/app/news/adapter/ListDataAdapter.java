/*
 * Keeps an ordered list of items for a list-style view and answers BaseAdapter's count, item and
 * id queries from it, leaving view creation to subclasses. Callers fill the list with the append
 * or replace methods; none of these methods notify the attached view themselves.
 */
package app.news.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class ListDataAdapter<T> extends BaseAdapter {
    /**
     * Public and returned as is by getItems, so outside code can change it directly.
     */
    public ArrayList<T> items = new ArrayList<>();

    /**
     * 追加集合
     *
     * @param collection 集合
     */
    public void append(Collection<T> collection) {
        if (collection != null && collection.size() > 0) {
            this.items.addAll(collection);
        }
    }

    /**
     * 追加Array
     *
     * @param array 数组
     */
    public void appendArray(T[] array) {
        if (array != null && array.length > 0) {
            this.items.addAll(Arrays.asList(array));
        }
    }

    /**
     * 获取列表数据
     *
     * @return 列表数据
     */
    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 替换所有，用新的集合替换列表中的数据
     */
    public void replaceAll(Collection<T> collection) {
        // Cleared before the null check, so passing null empties the list.
        this.items.clear();
        if (collection != null) {
            this.items.addAll(collection);
        }
    }

    /**
     * 替换所有，用新的数组替换列表中的数据
     */
    public void replaceAllArray(T[] array) {
        this.items.clear();
        if (array != null) {
            this.items.addAll(Arrays.asList(array));
        }
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // With 3 items, position 3 or -1 gives null instead of an exception.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

/*
 * Lays out one category's search results with up to three row kinds: title, result and footer.
 * converge is fixed at construction by whether a list was passed, and it decides whether results
 * are capped at maxVisibleItem with a footer for the rest. showHeader decides whether position 0
 * is the title, and every position-to-data mapping subtracts it. Subclasses bind the result rows
 * and create their holders; the base creates the title and footer rows from one layout and sends
 * footer taps to the listener's onFooterClick.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.search.SearchEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search tab. Built over the tab's own list it shows every result; built
 * without a list it is the tab's section of the "all" page: a title, at most maxVisibleItem
 * results and, when there are more, a footer leading to the tab.
 */
public abstract class BaseSearchAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public final List<T> data;
    @NonNull
    public final SearchEnv env;
    public final boolean converge;
    /**
     * Starts out equal to converge but can be changed later. getItem, addData and update all shift
     * positions by one while it is true.
     */
    public boolean showHeader;
    public OnItemClickListener<T> mOnItemClickListener;
    private String keyword;
    private int maxVisibleItem = 3;

    public BaseSearchAdapter(List<T> data, @NonNull SearchEnv env) {
        // A null list marks the capped section, which gets a fresh empty list so later adds have
        // somewhere to go.
        this.converge = data == null;
        this.data = data == null ? new ArrayList<>() : data;
        this.env = env;
        this.showHeader = converge;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ItemHolder holder, T data);

        void onItemSelect(ItemHolder holder, SelectedItem item);

        default void onCheckChange(ItemHolder holder, SelectedItem item, boolean checked) {
        }

        default void onFooterClick() {
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public final TextView description;

        public FooterHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView;
        }
    }

    public abstract void onBindItemHolder(@NonNull ItemHolder holder, int position);

    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
    }

    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onFooterClick();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getMaxVisibleItem() {
        return maxVisibleItem;
    }

    public void setMaxVisibleItem(int maxVisibleItem) {
        this.maxVisibleItem = maxVisibleItem;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Maps an adapter position to a data index: with the title shown, position 1 is data[0].
     */
    public T getItem(int position) {
        return data.get(showHeader ? position - 1 : position);
    }

    public void addData(List<T> list) {
        int start = data.size();
        data.addAll(list);
        // In capped mode the number of visible rows is limited, so appended results may add no
        // rows or only a footer; a full refresh avoids announcing rows that don't exist.
        if (converge) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start + (showHeader ? 1 : 0), list.size());
        }
    }

    public void replaceData(List<T> list) {
        // The copy is taken first so that passing getData() itself is not emptied by clear()
        // before it is re-added.
        List<T> copy = new ArrayList<>(list);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    /** Shows the new state of a result already in the list. */
    public void update(T item) {
        // The item is found by equals. An item that is not in the list is ignored, not added.
        int index = data.indexOf(item);
        if (index >= 0) {
            data.set(index, item);
            notifyItemChanged(index + (showHeader ? 1 : 0));
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    private int visibleItemCount() {
        return converge ? Math.min(data.size(), maxVisibleItem) : data.size();
    }

    private boolean hasFooter() {
        return converge && data.size() > maxVisibleItem;
    }

    @Override
    public int getItemCount() {
        int count = visibleItemCount();
        // No results means no title or footer either, so an empty section takes up no rows.
        if (count == 0) {
            return 0;
        }
        // Example in capped mode with 5 results and the default cap of 3: 3 results plus title
        // plus footer gives 5 rows. Position 0 is the title, positions 1–3 are data[0..2], and
        // position 4 is the footer.
        return count + (showHeader ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return TYPE_TITLE;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title and footer share the title layout, whose root must be a TextView because both
        // holders cast it. TYPE_ITEM rows come from subclass overrides, as in AppSearchAdapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_category_title, parent, false);
        return viewType == TYPE_FOOTER ? new FooterHolder(view) : new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            onBindTitleHolder((TitleHolder) holder, position);
        } else if (holder instanceof FooterHolder) {
            onBindFooterHolder((FooterHolder) holder, position);
        } else {
            onBindItemHolder((ItemHolder) holder, position);
        }
    }
}

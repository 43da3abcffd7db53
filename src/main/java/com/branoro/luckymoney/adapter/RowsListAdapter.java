/*
 * Lets a ListView show rows built by a RecyclerView-style list adapter. Counts, items, holder
 * creation and binding all go to the wrapped adapter, and clear and addAll change the data that
 * adapter holds.
 */
package com.branoro.luckymoney.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.luckymoney.base.BaseListAdapter;
import com.branoro.luckymoney.model.RedEnvelopeInfo;

import java.util.List;

/**
 * ListView adapter of the red-packet records: the rows are drawn by the records' RecyclerView
 * adapter, which also holds the data.
 */
public class RowsListAdapter<VH extends RecyclerView.ViewHolder> extends BaseAdapter {
    private final BaseListAdapter<RedEnvelopeInfo, VH> rows;

    public RowsListAdapter(BaseListAdapter<RedEnvelopeInfo, VH> rows) {
        this.rows = rows;
    }

    public void clear() {
        rows.clearData();
    }

    public void addAll(List<RedEnvelopeInfo> list) {
        rows.addAllData(list);
    }

    @Override
    public int getCount() {
        return rows.getItemCount();
    }

    @Override
    public RedEnvelopeInfo getItem(int position) {
        return rows.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its holder in its tag, which the next line sets; a new row is
        // created with view type 0, the only type used. For example, the row that showed position
        // 3 can be reused for position 12 and is rebound with item 12.
        VH holder = convertView != null ? (VH) convertView.getTag() : rows.onCreateViewHolder(parent, 0);
        holder.itemView.setTag(holder);
        rows.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}

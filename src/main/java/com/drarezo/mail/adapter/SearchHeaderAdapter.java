/*
 * Provides a search bar that appears as a single header row in a merged RecyclerView adapter. The
 * row exists only while visible is true. setVisible sends an insert or remove notice only when the
 * flag really changes, and clear, from MergeAdapter.Call, hides the row. Taps on the row or on its
 * search field go to the one listener, which is told which view was tapped.
 */
package com.drarezo.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.R;
import com.drarezo.widget.adapter.MergeAdapter;

/**
 * 搜索圈的adapter     主要用于mergeAdapter  的header
 */
public class SearchHeaderAdapter extends RecyclerView.Adapter<SearchHeaderAdapter.HeaderHolder> implements MergeAdapter.Call {

    public HeaderHolder.ItemClickListener itemClickListener;
    /**
     * Drives getItemCount: true gives one row, false gives none.
     */
    public boolean visible = false;

    @NonNull
    @Override
    public HeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_search_bar, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HeaderHolder holder, int position) {
        // A hidden adapter reports zero rows, but a bound view is still made invisible rather than
        // gone, so it keeps its layout space while visible is false.
        holder.itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.itemView);
            }
        });
        holder.searchField.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.searchField);
            }
        });
        // Without focus the field does not start text entry on a tap; the tap goes to the click
        // listener set above instead.
        holder.searchField.setFocusable(false);
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public void setItemClickListener(HeaderHolder.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void clear() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        // The guard keeps the notices in line with the count going from 0 to 1 or from 1 to 0; a
        // repeated setVisible(true) would otherwise announce a row that was already there.
        if (this.visible != visible) {
            this.visible = visible;
            if (visible) {
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // All positions report the same fixed id, which is unique here because the adapter has at
        // most one row.
        return Integer.MAX_VALUE;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView cancelButton;
        public EditText searchField;

        public HeaderHolder(View view) {
            super(view);
            cancelButton = view.findViewById(R.id.btn_cancel);
            searchField = view.findViewById(R.id.search);
        }


        /**
         * Receives either the whole row or the search field, so the caller can tell the two taps
         * apart.
         */
        public interface ItemClickListener {
            void onItemClick(View view);
        }
    }
}

/*
 * Wraps another RecyclerView adapter and always adds one footer position after its rows. The inner
 * adapter's change notices are forwarded with the same positions, which stay correct because the
 * footer comes after every inner row. View types, holders and binding go to the inner adapter
 * except at the footer position, which gets its own clickable holder.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the rows of another adapter followed by one row of the given layout, which reports
 * clicks.
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer's view type; an inner view type with the same value would be treated as a footer.
     */
    public static final int TYPE_FOOTER = Integer.MAX_VALUE;

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    public final int footerLayout;
    public final RecyclerView.Adapter adapter;
    public OnItemClickListener onItemClickListener;

    public FooterAdapter(int footerLayout, RecyclerView.Adapter adapter) {
        this.footerLayout = footerLayout;
        this.adapter = adapter;
        // Registered once in the constructor, so every inner data change also refreshes this
        // wrapper.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count, so an empty inner adapter still shows the footer
        // alone.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the inner count: with 3 inner rows, positions 0 to 2 are inner and 3
        // is the footer.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(footerLayout, parent, false);
            // The listener is read at click time, so one set after the footer is created still
            // works, and clicks do nothing while it is null.
            footer.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            });
            // ViewHolder is abstract, so an empty anonymous subclass holds the footer view.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding, so only positions below the inner count are passed on.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    /** A single footer row of the given layout, for a merge of adapters (as HeaderItemAdapter). */
    public static class FooterItemAdapter extends HeaderAdapter.HeaderItemAdapter {
        public FooterItemAdapter(int layoutRes) {
            super(layoutRes);
        }
    }
}

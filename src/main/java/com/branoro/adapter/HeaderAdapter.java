/*
 * Combines a leading single-row header adapter with any number of other adapters into one merged
 * adapter. The header row is either inflated from a layout resource or taken from a view that was
 * passed in. The constructors prepend the header and then read the first merged adapter back into
 * headerAdapter. Visibility works by switching the header's item count between 1 and 0 and
 * notifying an insert or removal at position 0.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.adapter.MergeAdapter;

public class HeaderAdapter extends MergeAdapter {

    public HeaderItemAdapter headerAdapter;

    /**
     * Returns a new array one slot longer than the input, with the header at index 0 and the input
     * shifted by one. For example, [A, B] gives [H, A, B] and an empty array gives [H]. The
     * adapters array must not be null.
     */
    public static RecyclerView.Adapter<?>[] prependAdapter(RecyclerView.Adapter<?>[] adapters, RecyclerView.Adapter<?> headerAdapter) {
        RecyclerView.Adapter<?>[] tempAdapters = new RecyclerView.Adapter[adapters.length + 1];
        tempAdapters[0] = headerAdapter;
        System.arraycopy(adapters, 0, tempAdapters, 1, adapters.length);
        return tempAdapters;
    }

    public HeaderAdapter(@LayoutRes int layoutRes, RecyclerView.Adapter<?>... adapters) {
        super(prependAdapter(adapters, new HeaderItemAdapter(layoutRes)));
        // The cast holds because prependAdapter put the HeaderItemAdapter at index 0.
        headerAdapter = (HeaderItemAdapter) getAdapters()[0];
    }


    public HeaderItemAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public void setVisible(boolean visible){
        headerAdapter.setVisible(visible);
    }


    public HeaderAdapter(View view, RecyclerView.Adapter<?>... adapters) {
        super(prependAdapter(adapters, new HeaderItemAdapter(view)));
        headerAdapter = (HeaderItemAdapter) getAdapters()[0];
    }


    public interface OnItemClickListener {
        void onItemClick(View view);
    }


    public static class HeaderItemAdapter extends RecyclerView.Adapter<HeaderItemAdapter.HeaderViewHolder> implements MergeAdapter.Call {

        /**
         * -1 means no layout; it is used only when no header view was supplied.
         */
        public @LayoutRes
        int layoutRes = -1;
        public boolean mVisible = true;
        public View header;
        public HeaderAdapter.OnItemClickListener mOnItemClickListener;

        public HeaderItemAdapter(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }


        public HeaderItemAdapter(View header) {
            this.header = header;
        }

        @Override
        public int getItemCount() {
            // The count of 1 or 0 is what lets setVisible add or drop the header row.
            return mVisible ? 1 : 0;
        }

        public View getHeader() {
            return header;
        }


        public void setOnItemClickListener(HeaderAdapter.OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }


        @Override
        public void clear() {
            // Clearing hides the header rather than discarding the view or layout.
            setVisible(false);
        }


        public static class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

        }


        public void setVisible(boolean visible) {
            // Notifies only on a real change, so the insert or removal events always match the
            // item count.
            if (mVisible != visible) {
                mVisible = visible;
                if (visible) {
                    notifyItemInserted(0);
                } else {
                    notifyItemRemoved(0);
                }
            }
        }


        @Override
        public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
            holder.itemView.setVisibility(mVisible ? View.VISIBLE : View.INVISIBLE);
            if (mOnItemClickListener != null) {
                // The listener is re-read at click time, so clearing it later stops clicks. A
                // listener first set after binding is attached only at the next bind.
                holder.itemView.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView);
                    }
                });
            }
        }



        @NonNull
        @Override
        public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A supplied header view is reused as is; otherwise layoutRes is inflated.
            View view = header == null ? LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false) : header;
            // A view can have only one parent, so the reused header is detached from any earlier
            // parent before it goes into a new holder.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new HeaderViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // The only row always reports the same fixed id.
            return Integer.MAX_VALUE;
        }
    }

}

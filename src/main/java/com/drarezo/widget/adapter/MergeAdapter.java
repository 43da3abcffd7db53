/*
 * Chains child adapters into one list. A merged position is split into a child index and a
 * position inside that child by walking the children's current counts, and each call is forwarded
 * to that child. Observers registered in the constructor shift each child's change notifications
 * by the total count of the children before it. getItemViewType maps child view types to merged
 * ids on first sight, and onCreateViewHolder relies on that mapping already holding the id, which
 * RecyclerView's call order provides.
 */
package com.drarezo.widget.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Shows several adapters one after another in one RecyclerView. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A child adapter that can empty itself when the merge is cleared. */
    public interface Call {
        void clear();
    }

    // Kept as passed, in display order; getAdapters returns this same array.
    private final RecyclerView.Adapter[] adapters;
    /** Global view type i stands for {adapter index, that adapter's view type}. */
    private final List<int[]> viewTypes = new ArrayList<>();

    public MergeAdapter(RecyclerView.Adapter<?>... adapters) {
        this.adapters = adapters;
        for (int i = 0; i < adapters.length; i++) {
            final int index = i;
            // One observer per child, capturing its index so the offset can be worked out when
            // that child reports a change.
            adapters[i].registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // The offset is read from the counts at notification time. For example, with
                    // children of 3 and 4 rows, child 1 changing its row 2 becomes merged row 5.
                    notifyItemRangeChanged(offsetOf(index) + positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(offsetOf(index) + positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(offsetOf(index) + positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(offsetOf(index) + positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public RecyclerView.Adapter<?>[] getAdapters() {
        return adapters;
    }

    /** Empties every child adapter that can. */
    public void clear() {
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter instanceof Call) {
                ((Call) adapter).clear();
            }
        }
    }

    // Sums the counts of the children before adapterIndex; passing adapters.length gives the total
    // item count.
    private int offsetOf(int adapterIndex) {
        int offset = 0;
        for (int i = 0; i < adapterIndex; i++) {
            offset += adapters[i].getItemCount();
        }
        return offset;
    }

    /** {adapter index, position in that adapter}. */
    private int[] locate(int position) {
        // For example, with counts 3 and 4 and position 5: 5 is not below 3, so 3 is taken off,
        // and the remaining 2 falls inside child 1, giving {1, 2}.
        for (int i = 0; i < adapters.length; i++) {
            int count = adapters[i].getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        // Reached for any position at or past the total count.
        throw new IndexOutOfBoundsException("position " + position + " past the end");
    }

    /** The child adapter that holds the item at this position. */
    public RecyclerView.Adapter<?> getAdapter(int position) {
        return adapters[locate(position)[0]];
    }

    /** The view type the child adapter gives the item at this position. */
    public int getAdapterItemViewType(int position) {
        int[] at = locate(position);
        return adapters[at[0]].getItemViewType(at[1]);
    }

    @Override
    public int getItemCount() {
        return offsetOf(adapters.length);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // The key includes the child index as well as the child's type, so two children that both
        // use type 0 get different merged ids, such as 0 and 1.
        int[] key = {at[0], adapters[at[0]].getItemViewType(at[1])};
        // A linear search. Ids are list indexes, so they never change once given out, and the list
        // only grows.
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i)[0] == key[0] && viewTypes.get(i)[1] == key[1]) {
                return i;
            }
        }
        viewTypes.add(key);
        return viewTypes.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Throws for an id that getItemViewType never returned.
        int[] key = viewTypes.get(viewType);
        return adapters[key[0]].onCreateViewHolder(parent, key[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters[at[0]].onBindViewHolder(holder, at[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int[] at = locate(position);
        adapters[at[0]].onBindViewHolder(holder, at[1], payloads);
    }
}

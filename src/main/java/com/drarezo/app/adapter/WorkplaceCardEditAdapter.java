/*
 * Drives one list of the card editor. Position 0 is the title, positions 1 to n map to
 * data[position - 1], and with no cards an empty row appears only if a layout was given. getItem
 * turns positions into cards and returns null for the title and empty rows. onItemMove uses it to
 * refuse moves that touch those rows, and swaps entries in the shared list. Buttons and the drag
 * handle report the row's card to the listener.
 */
package com.drarezo.app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One list of the card editor (the user's cards, or those that may be added): a title row, then a
 * row per card with add, delete and drag handles; the empty layout when there is no card. The list
 * given is shown as it is, so changes to it show on notify.
 */
public class WorkplaceCardEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * A view type for each row kind; the title row uses its own holder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_EMPTY = 2;

    public interface OnClickListener {
        void onClickAdd(ModuleInfo moduleInfo, CardEditViewHolder holder);

        void onClickDelete(ModuleInfo moduleInfo, CardEditViewHolder holder);

        void onDragStart(ModuleInfo moduleInfo, CardEditViewHolder holder);

        void onDragEnd(ModuleInfo moduleInfo, CardEditViewHolder holder);
    }

    public final int titleRes;
    /**
     * Zero means no empty row.
     */
    public final int emptyLayoutRes;
    /**
     * The caller's own list, not a copy, so onItemMove's swaps reorder it too.
     */
    public List<ModuleInfo> data = new ArrayList<>();
    public OnClickListener onClickListener;

    public WorkplaceCardEditAdapter(int titleRes) {
        this(titleRes, 0);
    }

    public WorkplaceCardEditAdapter(int titleRes, int emptyLayoutRes) {
        this.titleRes = titleRes;
        this.emptyLayoutRes = emptyLayoutRes;
    }

    /**
     * A null list would fail at the next count.
     */
    public void setData(List<ModuleInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The card at the adapter position; null for the title and empty rows.
     */
    public ModuleInfo getItem(int position) {
        // Example with 3 cards: 0 gives null, 1 gives data[0], 3 gives data[2], and 4 gives null.
        return position >= 1 && position <= data.size() ? data.get(position - 1) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // With no cards every position after 0 is the empty row; getItemCount allows at most one.
        return position == 0 ? TYPE_HEADER : data.isEmpty() ? TYPE_EMPTY : TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        // Examples: no cards and a layout give 2 rows, no cards and no layout give 1, and 3 cards
        // give 4.
        return 1 + (data.isEmpty() ? (emptyLayoutRes != 0 ? 1 : 0) : data.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CARD) {
            return new CardEditViewHolder(inflater.inflate(R.layout.p_card_edit_card, parent, false));
        }
        if (viewType == TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(inflater.inflate(emptyLayoutRes, parent, false)) {
            };
        }
        // The title is a plain TextView built in code, with padding in pixels.
        TextView title = new TextView(parent.getContext());
        title.setPadding(32, 24, 32, 8);
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardEditViewHolder) {
            CardEditViewHolder card = (CardEditViewHolder) holder;
            ModuleInfo module = getItem(position);
            // A nonzero card status marks the card as the user's, so only delete and drag are
            // offered. Otherwise only add is offered.
            boolean mine = module.getCardStatus() != 0;
            card.name.setText(module.getName());
            card.add.setVisibility(mine ? View.GONE : View.VISIBLE);
            card.delete.setVisibility(mine ? View.VISIBLE : View.GONE);
            card.drag.setVisibility(mine ? View.VISIBLE : View.GONE);
            // The row's own module: in a MergeAdapter the holder's adapter position counts the rows of the adapters before.
            card.add.setOnClickListener(v -> onClickListener.onClickAdd(module, card));
            card.delete.setOnClickListener(v -> onClickListener.onClickDelete(module, card));
            // Returning true consumes the whole gesture, so the handle keeps getting events after
            // the down. Down starts the drag, up or cancel ends it, and moves are ignored.
            card.drag.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    onClickListener.onDragStart(getItem(card.getAdapterPosition()), card);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    onClickListener.onDragEnd(getItem(card.getAdapterPosition()), card);
                }
                return true;
            });
        } else if (getItemViewType(position) == TYPE_HEADER) {
            ((TextView) holder.itemView).setText(titleRes);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A move that touches the title or empty row is refused. Dragging onto position 0, for
        // instance, returns false.
        if (getItem(fromPosition) == null || getItem(toPosition) == null) {
            return false;
        }
        // The positions are shifted by one for the title row. Example: from 2 to 1 swaps data[1]
        // and data[0].
        Collections.swap(data, fromPosition - 1, toPosition - 1);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping does nothing, since no swipe removal exists.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    public static class CardEditViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView add;
        public final ImageView delete;
        public final ImageView drag;

        /**
         * The four views are looked up once per holder.
         */
        public CardEditViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.card_name);
            add = itemView.findViewById(R.id.add_btn);
            delete = itemView.findViewById(R.id.delete_btn);
            drag = itemView.findViewById(R.id.sort_drag);
        }
    }
}

/*
 * Drives one list of a tag page's card editor. Position 0 is the title, positions 1 to n map to
 * data[position - 1], and with no cards a single empty row follows. Binding sets each row's
 * handles from isAuth and isLock. The row's card goes to the add and delete callbacks; the drag
 * callbacks look the card up by position. After a drag swaps two entries of the caller's list,
 * onItemMove tells the listener through moved(), so the new order can be saved.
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

import com.branoro.map.sdk.model.EditCardsInfo;
import com.branoro.mmp2.R;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One list of a tag page's card editor (CardEditActivityCustom): a title row, then a row per card
 * with add, delete and drag handles; the empty layout when there is no card. A card the user has
 * (isAuth) can be deleted and dragged unless it is locked (isLock 1); the others can be added.
 */
public class WorkplaceCardEditAdapterCustom extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * A view type for each row kind.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_EMPTY = 2;

    public interface OnClickListener {
        void onClickAdd(EditCardsInfo moduleInfo, CardEditViewHolder holder);

        void onClickDelete(EditCardsInfo moduleInfo, CardEditViewHolder holder);

        void onDragStart(EditCardsInfo moduleInfo, CardEditViewHolder holder);

        void onDragEnd(EditCardsInfo moduleInfo, CardEditViewHolder holder);

        /** A card was dragged to another place. */
        void moved();
    }

    /**
     * The string shown in the title row.
     */
    public final int titleRes;
    /**
     * Inflated for the empty row, so it must name a layout whenever the list can be empty.
     */
    public final int emptyLayoutRes;
    /**
     * The caller's own list, not a copy: swaps change it directly, and the caller must notify
     * after its own edits.
     */
    public List<EditCardsInfo> data = new ArrayList<>();
    public OnClickListener onClickListener;

    public WorkplaceCardEditAdapterCustom(int titleRes, int emptyLayoutRes) {
        this.titleRes = titleRes;
        this.emptyLayoutRes = emptyLayoutRes;
    }

    public void setData(List<EditCardsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The card at the adapter position; null for the title and empty rows.
     */
    public EditCardsInfo getItem(int position) {
        // Example with 2 cards: 0 gives null, 1 gives data[0], 2 gives data[1], and 3 gives null.
        return position >= 1 && position <= data.size() ? data.get(position - 1) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // With no cards, position 1 is the empty row.
        return position == 0 ? TYPE_HEADER : data.isEmpty() ? TYPE_EMPTY : TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives two rows, title and empty row, whatever emptyLayoutRes holds.
        // Four cards give five rows.
        return 1 + (data.isEmpty() ? 1 : data.size());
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
            EditCardsInfo info = getItem(position);
            // Example: isAuth true with isLock 1 shows no handle at all, so the card stays fixed.
            // isAuth false shows add only. isAuth true with any other isLock shows delete and
            // drag.
            boolean movable = info.isAuth() && info.isLock() != 1;
            card.name.setText(info.getName());
            card.add.setVisibility(info.isAuth() ? View.GONE : View.VISIBLE);
            card.delete.setVisibility(movable ? View.VISIBLE : View.GONE);
            card.drag.setVisibility(movable ? View.VISIBLE : View.GONE);
            // The row's own card: in a MergeAdapter the holder's adapter position counts the rows of the adapters before.
            card.add.setOnClickListener(v -> onClickListener.onClickAdd(info, card));
            card.delete.setOnClickListener(v -> onClickListener.onClickDelete(info, card));
            // Returning true consumes the gesture so later events still reach the handle. Down
            // starts the drag, up or cancel ends it, and moves are ignored.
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
        // A move onto or from the title or empty row is refused, and the list is left as it was.
        if (getItem(fromPosition) == null || getItem(toPosition) == null) {
            return false;
        }
        // Positions are shifted by one for the title row. Example: from 3 to 2 swaps data[2] and
        // data[1].
        Collections.swap(data, fromPosition - 1, toPosition - 1);
        notifyItemMoved(fromPosition, toPosition);
        // Reported after the swap and the notify, and only when a listener is set.
        if (onClickListener != null) {
            onClickListener.moved();
        }
        return true;
    }

    /**
     * Swiping does nothing.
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
         * The views are looked up once per holder.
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

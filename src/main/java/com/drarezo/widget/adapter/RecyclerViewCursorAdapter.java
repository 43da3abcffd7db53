/*
 * Binds RecyclerView rows to the rows of a Cursor. Each position-based adapter call moves the
 * shared cursor to that row and passes it to the cursor-based overload a subclass implements. The
 * item count follows the cursor and is 0 while the cursor is missing or closed. swapCursor
 * refreshes the whole list and leaves closing the old cursor to the caller.
 */
package com.drarezo.widget.adapter;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A RecyclerView adapter over the rows of a Cursor; item ids come from {@link #getIdColumnName()}. */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Nullable
    private Cursor cursor;

    public RecyclerViewCursorAdapter(@Nullable Cursor cursor) {
        this.cursor = cursor;
        // Stable ids are promised, so getIdColumnName must name a column whose values are unique
        // per row.
        setHasStableIds(true);
    }

    public abstract String getIdColumnName();

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull Cursor cursor);

    public void onBindViewHolder(@NonNull VH holder, @NonNull Cursor cursor, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, cursor);
    }

    public int getItemViewType(int position, @NonNull Cursor cursor) {
        return 0;
    }

    @Nullable
    public Cursor getCursor() {
        return cursor;
    }

    /** Shows the new cursor and returns the old one (not closed). */
    @Nullable
    public Cursor swapCursor(@Nullable Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    /**
     * Returns the one shared cursor after moving it, so its row holds only until the next call
     * moves it again. A null cursor, or a position the cursor cannot move to, throws.
     */
    private Cursor at(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("no row at " + position);
        }
        return cursor;
    }

    /** A cursor that is there and still open. */
    public boolean isDataValid(@Nullable Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    @Override
    public int getItemCount() {
        return isDataValid(cursor) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // getColumnIndexOrThrow throws if the cursor lacks the subclass's id column.
        return at(position).getLong(cursor.getColumnIndexOrThrow(getIdColumnName()));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, at(position));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, at(position));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, at(position), payloads);
    }
}

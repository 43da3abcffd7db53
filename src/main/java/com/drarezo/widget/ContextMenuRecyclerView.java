/*
 * Lets a context menu opened from a RecyclerView row learn which row it came from. When a child
 * asks for its menu, showContextMenuForChild records the row's adapter position and item id in a
 * RecyclerContextMenuInfo. getContextMenuInfo then hands that object to the menu callbacks. The
 * info has to be stored before the super call, because that call is what builds the menu and asks
 * for it.
 */
package com.drarezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose context menu knows the long-pressed row: getContextMenuInfo gives its
 * adapter position and id.
 */
public class ContextMenuRecyclerView extends RecyclerView {
    private RecyclerContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Is negative (NO_POSITION) for a view that is not a bound adapter row, and then no menu
        // is shown.
        int position = getChildAdapterPosition(originalView);
        if (position >= 0) {
            contextMenuInfo = new RecyclerContextMenuInfo(position, getAdapter() == null ? NO_ID : getAdapter().getItemId(position));
            return super.showContextMenuForChild(originalView);
        }
        return false;
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;
        public final long id;

        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }
    }
}

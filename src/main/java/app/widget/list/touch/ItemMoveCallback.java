/*
 * Turns ItemTouchHelper gestures into calls on an ItemTouchHelperAdapter, which owns the data.
 * getMovementFlags picks the allowed drag and swipe directions for the layout. onMove forwards
 * each drag step as a from/to position pair, and onSwiped forwards the removed position.
 * onSelectedChanged and clearView tell a holder that implements ItemTouchHelperViewHolder when its
 * gesture starts and ends. The callback keeps no state beyond the adapter reference.
 */
package app.widget.list.touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

/**
 * ItemTouchHelper callback that lets the user reorder (drag) and remove (swipe) the adapter's
 * items: a grid drags in all directions, a list up and down and swipes sideways.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemMoveCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grids get swipe flags of 0, so a sideways gesture in a grid can only drag the item to a
        // neighbouring column.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // START and END follow the layout direction, so swiping behaves the same in right-to-left
        // locales.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // A move between different view types is refused before the adapter is asked, so a row
        // cannot be dropped onto a header row, for example. Otherwise the adapter's boolean
        // decides whether ItemTouchHelper counts the step as done.
        return source.getItemViewType() == target.getItemViewType()
                && adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored: a swipe either way removes the item at the holder's current
        // adapter position.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported here; the end arrives through clearView
        // instead of the idle state.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The base call lets ItemTouchHelper restore the view it moved before the holder's
        // onItemClear runs.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}

package com.branoro.widget.itemtouch;

/**
 * An adapter whose items an ItemTouchHelper can drag and swipe away.
 */
public interface ItemTouchHelperAdapter {

    /** An item was dragged from fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** The item at position was swiped away. */
    void onItemDismiss(int position);
}

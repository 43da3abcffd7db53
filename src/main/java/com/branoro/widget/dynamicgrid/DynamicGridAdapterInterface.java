package com.branoro.widget.dynamicgrid;

/**
 * An adapter of a grid whose cells can be dragged to another place.
 */
public interface DynamicGridAdapterInterface {

    /** Moves the item at originalPosition to newPosition. */
    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();
}

/*
 * Receives reorder and removal requests by adapter position.
 */
package app.sticker.select

interface DragListener {
    fun onItemDismiss(position: Int)
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}

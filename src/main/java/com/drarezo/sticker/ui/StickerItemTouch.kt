/*
 * Turns a long press on a RecyclerView item into a drag-style selection and reports which item the
 * finger is over as it moves. Every event goes to a GestureDetectorCompat. Its onLongPress picks
 * the draggable holder under the finger and sets longPressed. Once a holder is selected,
 * onInterceptTouchEvent returns true, so the RecyclerView sends the rest of the gesture to
 * onTouchEvent. There, moves update the hover, and an up or cancel clears all state and calls
 * onSelectionCleared. attachToRecyclerView must run before any touch reaches this object, because
 * the detector and every hit test dereference the attached RecyclerView.
 */
package com.drarezo.sticker.ui

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

internal class StickerItemTouch(private val callback: Callback2): GestureDetector.SimpleOnGestureListener(),
    RecyclerView.OnItemTouchListener {
    interface Callback2 {
        fun canDrag(viewHolder: RecyclerView.ViewHolder): Boolean

        fun onDragStarted(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)

        fun onHoverChanged(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?)

        fun onSelectionCleared(viewHolder: RecyclerView.ViewHolder?)
    }


    /**
     * Set only by attachToRecyclerView; requireRecyclerView throws a NullPointerException while it
     * is still null.
     */
    private var recyclerView: RecyclerView? = null

    private var longPressed = false
    /**
     * Built on first use from the attached RecyclerView's context, so attaching to a different
     * RecyclerView later keeps the first one's context.
     */
    private val detectorLazy = lazy<GestureDetectorCompat> {
        GestureDetectorCompat(requireRecyclerView().context, this)
    }
    private val detector: GestureDetectorCompat by detectorLazy

    private var hoverViewHolder:RecyclerView.ViewHolder? = null

    private var selectedViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Returns null when no child is under the point, the child has no holder, or canDrag rejects
     * the holder, so only draggable items can ever be selected or hovered.
     */
    private fun findViewHolderAt(event: MotionEvent): RecyclerView.ViewHolder? {
        val child = requireRecyclerView().findChildViewUnder(event.x, event.y) ?: return null
        /**
         * findContainingViewHolder(child)非常重要，剥离child上其他的效果
         */
        val viewHolder = requireRecyclerView().findContainingViewHolder(child) ?: return null
        return if (callback.canDrag(viewHolder)) {
            viewHolder;
        } else {
            null;
        }
    }

    private fun requireRecyclerView(): RecyclerView {
        return recyclerView!!
    }

    /**
     * Callbacks fire only when the item under the finger changes. Moving from item A to a gap
     * reports null. Moving on to item B reports B and also makes B the selected holder.
     */
    private fun updateHover(event: MotionEvent) {
        val viewHolder = findViewHolderAt(event)

        if (viewHolder != hoverViewHolder) {
            if (viewHolder != null) {
                selectedViewHolder = viewHolder
            }
            callback.onHoverChanged(requireRecyclerView(), viewHolder)
        }
        hoverViewHolder = viewHolder
    }


    /**
     * Attaching the same RecyclerView twice does nothing; attaching a new one first unregisters
     * from the old one so events are not received twice.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        if (this.recyclerView == recyclerView) {
            return
        }
        if (this.recyclerView != null) {
            this.recyclerView?.removeOnItemTouchListener(this)
        }
        this.recyclerView = recyclerView
        requireRecyclerView().addOnItemTouchListener(this)
    }

    fun setSelectedViewHolder(viewHolder: RecyclerView.ViewHolder) {
        selectedViewHolder = viewHolder
    }

    /**
     * Every event goes to the detector even before anything is selected, because the long press
     * can only be recognised from the ongoing gesture.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)


        // State is reset here as well as in onTouchEvent, because onTouchEvent only sees events
        // once interception has begun.
        when(e.actionMasked) {
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                longPressed = false
                selectedViewHolder = null
                hoverViewHolder = null
                callback.onSelectionCleared(null)
            }
            else -> {

            }
        }
        // if swipe start which should intercept
        return selectedViewHolder != null
    }

    /**
     * Asks the RecyclerView's ancestors not to take the gesture. If nothing draggable is under the
     * finger, longPressed is still set but no drag starts and interception stays off.
     */
    override fun onLongPress(e: MotionEvent) {
        requireRecyclerView().parent?.requestDisallowInterceptTouchEvent(true)
        selectedViewHolder = findViewHolderAt(e)
        longPressed = true
        hoverViewHolder = selectedViewHolder
        selectedViewHolder?.let {
            callback.onDragStarted(requireRecyclerView(), it)
        }
    }

    /**
     * Only a request to disallow matters: it drops the selection, so onInterceptTouchEvent stops
     * claiming the gesture.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (!disallowIntercept) return
        // disallow swipe event
        selectedViewHolder = null
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        detector.onTouchEvent(e)
        // Intercepted events from a gesture that did not begin with a long press are ignored.
        if (!longPressed) return
        when(e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                updateHover(e)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                longPressed = false
                selectedViewHolder = null
                hoverViewHolder = null
                callback.onSelectionCleared(null)
            }
        }
    }

}

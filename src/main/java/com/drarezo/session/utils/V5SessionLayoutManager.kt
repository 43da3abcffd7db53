/*
 * Extends LinearLayoutManager so that each finished layout pass is reported to an optional
 * listener, and so that smooth scrolling uses its own scroller. That scroller puts the target
 * item's start at the start of the list and moves more slowly over short jumps. The listener can
 * be assigned directly or through setOnLayoutCompleteListener, and it is called after the
 * superclass has finished its layout work.
 */
package com.drarezo.session.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class V5SessionLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    var mOnLayoutCompleteListener: OnLayoutCompleteListener? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Runs after super, so the listener sees the finished layout; with no listener set,
        // nothing happens.
        mOnLayoutCompleteListener?.onLayoutComplete()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller: RecyclerView.SmoothScroller =
            object : LinearSmoothScroller(recyclerView.getContext()) {

                // A larger value means more time per pixel, so the scroll is slower. Distance
                // counts item positions from the first visible item to the target. For example, if
                // the first visible item is 3 and the target is 5, the distance is 2 and the
                // default time is multiplied by 2.5. Any distance over 50 keeps the default speed.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    val firstItemPosition = findFirstVisibleItemPosition()
                    val distance = abs(firstItemPosition - position)

                    var speedTime = super.calculateSpeedPerPixel(displayMetrics)
                    speedTime = when {
                        distance <= 1 -> {
                            speedTime * 3f
                        }
                        distance <= 5 -> {
                            speedTime * 2.5f
                        }
                        distance <= 10 -> {
                            speedTime * 2f
                        }
                        distance <= 20 -> {
                            speedTime * 1.9f
                        }
                        distance <= 30 -> {
                            speedTime * 1.8f
                        }
                        distance <= 50 -> {
                            speedTime * 1.5f
                        }
                        else -> {
                            speedTime
                        }
                    }
                    return speedTime
                }

                override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                    // Ignores both end edges and snapPreference, and always aligns the view's
                    // start with the box's start. For example, a view starting at 300 in a box
                    // starting at 0 gives a move of -300.
                    return (boxStart - viewStart)
                }
            }
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    fun setOnLayoutCompleteListener(listener: OnLayoutCompleteListener) {
        mOnLayoutCompleteListener = listener
    }

    interface OnLayoutCompleteListener {
        fun onLayoutComplete()
    }
}

/*
 * A page snap helper whose settling scroll runs at PagerConfig's speed. It keeps the attached
 * RecyclerView to get a context for its own smooth scroller. That scroller moves the target view
 * it finds by the snap distance and eases out.
 */
package com.drarezo.session.widget.pagermanager

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/** Makes a paged grid settle on whole pages, at PagerConfig's speed. */
class PagerGridSnapHelper : PagerSnapHelper() {
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        // Before any RecyclerView is attached there is no context, so PagerSnapHelper's default
        // scroller is used.
        val context = recyclerView?.context ?: return super.createScroller(layoutManager)
        return object : LinearSmoothScroller(context) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                val distances = calculateDistanceToFinalSnap(layoutManager, targetView) ?: return
                // Time is taken for the longer of the two axis distances, so a settle lasts as
                // long as its larger move needs.
                val time = calculateTimeForDeceleration(maxOf(abs(distances[0]), abs(distances[1])))
                if (time > 0) action.update(distances[0], distances[1], time, mDecelerateInterpolator)
            }

            // Milliseconds per pixel: the default 60 ms per inch at 480 dpi gives 0.125 ms per
            // pixel; a larger setting scrolls slower.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = PagerConfig.millisecondsPerInch / displayMetrics.densityDpi
        }
    }
}

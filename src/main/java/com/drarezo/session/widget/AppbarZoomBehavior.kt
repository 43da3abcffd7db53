/*
 * Extends the Material app bar behaviour to tell one listener where the bar's bottom edge is,
 * after each layout and after each nested scroll, so a caller can move or resize other views along
 * with the bar. The first non-zero height seen in layout is kept in appbarHeight and is not
 * updated after that, so it stays the full height even while the bar is collapsed.
 */
package com.drarezo.session.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * The app bar behaviour of the group settings header: it reports the bar's bottom edge as the
 * bar moves, and keeps the bar's height from its first layout.
 */
class AppbarZoomBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) : AppBarLayout.Behavior(context, attrs) {

    fun interface BottomChangeListener {
        fun onBottomChange(appBarLayout: AppBarLayout, bottom: Int)
    }

    private var listener: BottomChangeListener? = null

    var appbarHeight = 0
        private set

    fun setBottomChangeListener(listener: BottomChangeListener?) {
        this.listener = listener
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        // The superclass lays out and offsets the bar first, so the height and bottom read below
        // are already current.
        val handled = super.onLayoutChild(parent, abl, layoutDirection)
        // Zero stands for "not measured yet": if the bar is laid out at height 0, appbarHeight
        // stays 0 and is taken on a later layout.
        if (appbarHeight == 0) appbarHeight = abl.height
        listener?.onBottomChange(abl, abl.bottom)
        return handled
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // Reported after the superclass has offset the bar, so bottom is the new edge. For
        // example, a 600 px bar at top 0 that is scrolled up by 200 px reports 400.
        listener?.onBottomChange(child, child.bottom)
    }
}

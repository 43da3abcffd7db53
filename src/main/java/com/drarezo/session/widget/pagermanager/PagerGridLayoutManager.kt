/*
 * A grid layout manager that sizes each item to one column's share of the width and reports the
 * page count and the current page to a listener. After each completed layout, and whenever
 * scrolling stops, it works out both values again. It calls the listener only for values that
 * changed.
 */
package com.drarezo.session.widget.pagermanager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontally paged grid of rows x columns items per page. The page listener hears the number
 * of pages and the page shown.
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int, orientation: Int) :
    GridLayoutManager(null, rows, orientation, false) {

    interface PageListener {
        fun onPageSizeChanged(pageSize: Int)
        fun onPageSelect(pageIndex: Int)
    }

    private var pageListener: PageListener? = null
    /**
     * -1 means nothing has been reported yet, so the first notifyPages reports both values.
     */
    private var pageSize = -1
    private var pageIndex = -1

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // Sets each item's width to the layout width divided by columns: 1080 px over 4 columns
        // gives 270 px. Before the first measure the width is 0, and the item keeps its own width.
        lp?.width = if (width > 0) width / columns else lp?.width ?: 0
        return super.checkLayoutParams(lp)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        notifyPages()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) notifyPages()
    }

    private fun notifyPages() {
        val perPage = rows * columns
        // Ceiling division: 10 items at 2 rows by 3 columns (6 per page) give 2 pages; no items
        // give 0.
        val size = (itemCount + perPage - 1) / perPage
        if (size != pageSize) {
            pageSize = size
            pageListener?.onPageSizeChanged(size)
        }
        // With no visible item the position is -1, raised to 0, so page 0 is reported; item 7 at 6
        // per page is on page 1.
        val index = findFirstVisibleItemPosition().coerceAtLeast(0) / perPage
        if (index != pageIndex) {
            pageIndex = index
            pageListener?.onPageSelect(index)
        }
    }
}

/*
 * Wraps another RecyclerView adapter and adds three optional rows: a header at position 0, a
 * footer at the end, and an empty-state row that stands in for the list when the wrapped adapter
 * has no items. getItemCount and getItemViewType do all the position arithmetic. Bind and create
 * then send each row either to a LineViewHolder holding one of the extra views, or to the wrapped
 * adapter with the header offset removed. An internal observer forwards the wrapped adapter's
 * change notifications, shifted by headerCount. On attach, a GridLayoutManager gets a span lookup
 * that stretches the extra rows across the grid.
 */
package com.drarezo.session.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class WrapAdapter<VH : ViewHolder>(private var listAdapter: Adapter<VH>) : Adapter<ViewHolder>() {
    private var emptyView: View? = null
    private var headerView: View? = null
    private var footerView: View? = null
    /**
     * The footer counts only when a footer view is set and this flag is true, so a set footer
     * stays hidden until setIfShowFooterView(true).
     */
    private var isShowFooterView = false
    private var recyclerView: RecyclerView? = null
    private var isObserverRegistered = false
    val observer: AdapterDataObserver
    /**
     * The empty row replaces the list count rather than adding to it. Example: wrapped adapter
     * empty, with empty view, header and shown footer all set, gives 1 + 1 + 1 = 3 rows: header at
     * 0, empty at 1, footer at 2.
     */
    override fun getItemCount(): Int {
        var itemCount = listAdapter.itemCount
        if (isEmpty && emptyView != null) {
            itemCount = 1
        }
        if (headerView != null) {
            itemCount++
        }
        if (footerView != null && isShowFooterView) {
            itemCount++
        }
        return itemCount
    }

    /**
     * Checks run in the order header, empty, footer. The extra rows use the negative types -1 to
     * -3, so the wrapped adapter's own view types must avoid these values.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER
        }
        if (isEmpty && emptyView != null && position == headerCount) {
            return TYPE_EMPTY
        }
        if (position == itemCount - 1 && isShowFooterView && footerView != null) {
            return TYPE_FOOTER
        }
        // Removes the header offset: with a header, wrapper position 3 maps to list position 2.
        val i = if (headerView != null) position - 1 else position
        return listAdapter.getItemViewType(i)
    }

    val headerCount: Int
        get() = if (headerView != null) 1 else 0

    val isEmpty: Boolean
        get() = listAdapter == null || listAdapter.getItemCount() == 0

    fun setEmptyView(view: View?) {
        emptyView = view
    }

    fun setFooterView(view: View?) {
        footerView = view
    }

    fun setHeaderView(view: View?) {
        headerView = view
    }

    fun setIfShowFooterView(isShow: Boolean) {
        isShowFooterView = isShow
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (!isObserverRegistered) {
            listAdapter.registerAdapterDataObserver(observer)
            isObserverRegistered = true
        }
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            val originalSizeLookup = gridLayoutManager.spanSizeLookup
            // Header, empty and footer rows take the full width of the grid
            gridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
                // The original lookup, if any, receives the wrapper position, header offset
                // included; without one, every list row spans 1.
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = getItemViewType(position)
                    if (itemViewType == TYPE_HEADER || itemViewType == TYPE_EMPTY || itemViewType == TYPE_FOOTER) {
                        return gridLayoutManager.spanCount
                    }
                    return originalSizeLookup?.getSpanSize(position) ?: 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            // The empty row fills the RecyclerView's height minus the header's, so recyclerView
            // must already be set by onAttachedToRecyclerView.
            holder.itemView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                    recyclerView!!.height - (if (headerView == null) 0 else headerView!!.height))
        } else {
            // Every other row, including the wrapped adapter's, gets full width and wrap-content
            // height on each bind, replacing its previous params.
            holder.itemView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        // Header, empty and footer views are supplied already built, so there is nothing to bind.
        if (holder is LineViewHolder) {
            return
        }
        val listPosition = if (headerView != null) position - 1 else position
        (listAdapter as Adapter<ViewHolder>).onBindViewHolder(holder, listPosition)
    }

    /**
     * Extra rows reuse the single View passed to the setter instead of inflating a new one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == TYPE_EMPTY && emptyView != null) {
            return LineViewHolder(emptyView!!)
        } else if (viewType == TYPE_HEADER && headerView != null) {
            return LineViewHolder(headerView!!)
        } else if (viewType == TYPE_FOOTER && footerView != null) {
            return LineViewHolder(footerView!!)
        }
        return listAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        listAdapter.unregisterAdapterDataObserver(observer)
        isObserverRegistered = false
        this.recyclerView = null
    }

    class LineViewHolder(itemView: View) : ViewHolder(itemView)
    companion object {
        const val TYPE_EMPTY = -1
        const val TYPE_HEADER = -2
        const val TYPE_FOOTER = -3
        val TAG: String = WrapAdapter::class.java.simpleName
    }

    init {
        // Forwards change notifications of the wrapped adapter to this adapter
        observer = object : AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                // Each forwarded position is shifted by headerCount: an insertion at list position
                // 0 with a header becomes an insertion at wrapper position 1.
                notifyItemRangeChanged(positionStart + headerCount, itemCount)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart + headerCount, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                notifyItemMoved(fromPosition + headerCount, toPosition + headerCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart + headerCount, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(positionStart + headerCount, itemCount, payload)
            }
        }
        // The observer is registered here and again on attach after a detach; it is removed in onDetachedFromRecyclerView.
        listAdapter.registerAdapterDataObserver(observer)
        isObserverRegistered = true
    }
}

/*
 * Wraps a list adapter and adds three optional rows: a header at position 0, an empty view that
 * stands in for the items while the inner adapter has none, and a footer at the last position when
 * ifShowFooterView is set. Counting, typing and binding map a wrapped position to an inner one by
 * subtracting headerCount. The observer does the reverse and shifts inner change notifications by
 * headerCount. On a GridLayoutManager, the header, empty and footer rows span all columns.
 */
package app.recycler.wrap

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * 包装 Adapter，支持头部、空视图和尾部
 */
class WrapAdapter2<VH : ViewHolder>(listAdapter: RecyclerView.Adapter<VH>) :
    RecyclerView.Adapter<ViewHolder>() {
    private var adapter: RecyclerView.Adapter<VH>
    var headerView: View? = null
    var emptyView: View? = null
    var footerView: View? = null
    /**
     * The footer is counted and typed only when this flag is true and footerView is set.
     */
    var ifShowFooterView = false
    /**
     * Always 0 or 1; it is the offset between wrapped and inner positions.
     */
    val headerCount: Int
        get() = if (headerView == null) {
            0
        } else 1
    private var recyclerView: RecyclerView? = null
    private var observing = false

    /**
     * Example: 5 inner items, a header and a shown footer give 7. With no inner items, an empty
     * view and a header give 2; without the empty view the count is 1.
     */
    override fun getItemCount(): Int {
        var total = adapter.itemCount
        if (isEmpty && emptyView != null) {
            total = 1
        }
        if (headerView != null) {
            ++total
        }
        if (footerView != null && ifShowFooterView) {
            ++total
        }
        return total
    }

    /**
     * The order of checks matters. The header always takes position 0 and a shown footer the last
     * position. While the inner adapter is empty and an empty view exists, every other position
     * reports TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && headerView != null) return TYPE_HEADER
        if (footerView != null && position == itemCount - 1 && ifShowFooterView) return TYPE_FOOTER
        if (isEmpty && emptyView != null) return TYPE_EMPTY
        val adapterPosition = if (headerView != null) position - 1 else position
        return adapter.getItemViewType(adapterPosition)
    }

    val isEmpty: Boolean
        get() = adapter == null || adapter.itemCount == 0

    /**
     * The observer is registered here only after a detach has cleared the flag.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (!observing) {
            adapter.registerAdapterDataObserver(observer)
            observing = true
        }
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val manager = layoutManager
            val previousLookup = manager.spanSizeLookup
            // Fixed rows take manager.spanCount. Other positions go to the previous lookup with
            // the wrapped position, or take one span when there was no previous lookup.
            manager.spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = getItemViewType(position)
                    return if (itemViewType == TYPE_HEADER || itemViewType == TYPE_EMPTY || itemViewType == TYPE_FOOTER) manager.spanCount else previousLookup?.getSpanSize(
                        position
                    ) ?: 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The empty view fills the list below the header; a 1200 px list with a 200 px header
        // gives it 1000 px. Every other holder is reset to full width and wrapped height on each
        // bind.
        if (getItemViewType(position) == TYPE_EMPTY) {
            holder.itemView.layoutParams = LayoutParams(
                MATCH_PARENT, recyclerView!!.height - if (headerView == null) 0 else headerView!!.height
            )
        } else {
            holder.itemView.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        if (holder is FixedViewHolder) return
        val adapterPosition = if (headerView != null) position - 1 else position
        (adapter as RecyclerView.Adapter<ViewHolder>).onBindViewHolder(holder, adapterPosition)
    }

    /**
     * Each fixed view is wrapped in a new FixedViewHolder that holds the same View instance. Inner
     * view types of -1, -2 or -3 would be taken for fixed types here and in the span lookup.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == TYPE_EMPTY && emptyView != null) {
            return FixedViewHolder(emptyView!!)
        }
        if (viewType == TYPE_HEADER && headerView != null) return FixedViewHolder(headerView!!)
        if (viewType == TYPE_FOOTER && footerView != null) return FixedViewHolder(footerView!!)
        return adapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Pairs with the registration in init or attach; after detach, inner changes no longer
        // reach this adapter until it is attached again.
        adapter.unregisterAdapterDataObserver(observer)
        // Clearing the flag lets the next onAttachedToRecyclerView register the observer again.
        observing = false
        this.recyclerView = null
    }

    /**
     * With a header, inner items inserted at 0 are reported as inserted at 1. onChanged refreshes
     * every row.
     */
    val observer: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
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

    /**
     * Marks header, empty and footer holders, so onBindViewHolder does not pass them to the inner
     * adapter.
     */
    class FixedViewHolder constructor(itemView: View) : ViewHolder(itemView)

    companion object {
        val TAG: String = WrapAdapter2::class.java.simpleName
        const val TYPE_EMPTY = -1
        const val TYPE_HEADER = -2
        const val TYPE_FOOTER = -3
    }

    /**
     * Registers at construction and sets observing, so the first attach does not register the
     * observer a second time.
     */
    init {
        adapter = listAdapter
        adapter.registerAdapterDataObserver(observer)
        observing = true
    }
}

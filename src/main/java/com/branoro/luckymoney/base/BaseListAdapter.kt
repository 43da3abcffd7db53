/*
 * Keeps the rows of a RecyclerView list in a mutable dataList and offers helpers to replace,
 * append, edit and remove them. Of these, only notifyItemRemovedByKey sends a notify call, so
 * callers must notify after the others. The key-based methods compare rows through getKey, which
 * returns null by default, so unless it is overridden, only a null key matches and it matches the
 * first row. onBindViewHolder attaches click and long-click wrappers that keep the bound position
 * and look up the item when fired.
 */
package com.branoro.luckymoney.base

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<M, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private var onItemClickListener: BaseListAdapter.OnItemClickListener<M>? = null
    private var onItemLongClickListener: BaseListAdapter.OnItemLongClickListener<M>? = null
    /**
     * Count of rows shown before the data rows; only notifyItemRemovedByKey uses it, through
     * getHeaderSize, to turn a data index into an adapter position.
     */
    var headerCount: Int = 0
    var dataList: MutableList<M> = ArrayList()
    /**
     * Set to 1 by replaceData and raised by one for each non-empty appendPageData;
     * BaseListActivity keeps its own currPageIndex and does not read this.
     */
    var pageIndex: Int = 0

    /**
     * Example: after replaceData and one non-empty appendPageData, pageIndex is 2, so this is 3.
     */
    open val nextPageIndex: Int
        get() = this.pageIndex + 1
    open val currentPage: Int
        get() = this.pageIndex

    /**
     * Same list object as dataList, exposed as read-only.
     */
    open val data: List<M>
        get() = this.dataList

    /**
     * pageIndex becomes 1 even for an empty list, because addAllData skips empty input but the
     * reset still runs.
     */
    open fun replaceData(data: List<M>) {
        this.clearData()
        this.addAllData(data)
        this.pageIndex = 1
    }

    /**
     * A null or empty page neither adds rows nor advances pageIndex.
     */
    open fun appendPageData(data: List<M>?) {
        if (data != null && !data.isEmpty()) {
            this.addAllData(data)
            ++this.pageIndex
        }

    }

    open fun addAllData(data: List<M>?) {
        if (data != null && !data.isEmpty()) {
            this.dataList.addAll(data)
        }

    }

    open fun addData(data: M?) {
        if (data != null) {
            this.dataList.add(data)
        }

    }

    /**
     * Out-of-range indexes, including any index on an empty list, are ignored without error.
     */
    open fun setItem(i: Int, data: M) {
        if (this.dataList.size > 0 && i > -1 && i < this.dataList.size) {
            this.dataList[i] = data
        }

    }

    /**
     * Removes only the first element equal to data and reports whether one was found.
     */
    open fun removeData(data: M?): Boolean {
        return if (data != null) dataList.remove(data) else false
    }


    open fun updateHeaderCount(headerCount: Int) {
        this.headerCount = headerCount
    }


    /**
     * The assign variants accept null so a caller can clear a listener; the set variants take a
     * non-null one.
     */
    fun assignOnItemClickListener(onItemClickListener: OnItemClickListener<M>?) {
        this.onItemClickListener = onItemClickListener
    }

    open fun setOnItemClickListener(onItemClickListener: OnItemClickListener<M>) {
        this.onItemClickListener = onItemClickListener
    }

    fun assignOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener<M>?) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    open fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener<M>) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Returns null instead of throwing for positions outside 0 until size.
     */
    open fun getItem(position: Int): M? {
        return if (position >= 0 && position < dataList.size) dataList[position] else null
    }

    open fun indexOfItem(item: M?): Int {
        return if (item != null) dataList.indexOf(item) else -1
    }

    /**
     * Subclass overrides should call super or bindItemListeners, or rows get no click handlers.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        this.bindItemListeners(holder, position)
    }

    /**
     * When no listener is registered, the view's existing handler is left untouched rather than
     * cleared.
     */
    open fun bindItemListeners(holder: VH, position: Int) {
        val onItemClickListener = this.onItemClickListener
        if (onItemClickListener != null) {
            val clickListener = BaseListAdapter.ClickListenerWrapper(this, onItemClickListener, position)
            holder.itemView.setOnClickListener(clickListener)
        }

        val onItemLongClickListener = this.onItemLongClickListener
        if (onItemLongClickListener != null) {
            val longClickListener = BaseListAdapter.LongClickListenerWrapper(this, onItemLongClickListener, position)
            holder.itemView.setOnLongClickListener(longClickListener)
        }

    }

    open fun getHeaderSize(): Int {
        return headerCount
    }


    open fun clearData() {
        this.dataList.clear()
    }

    open fun getKey(data: M): String? {
        return null
    }

    /**
     * Scans in order and removes only the first row whose key matches, returning its former index,
     * or -1 when none matches or the list is empty. Returning right after removal keeps the loop
     * from reading past the shortened list. Example: keys a, b, c with key b removes index 1 and
     * returns 1.
     */
    open fun removeByKey(key: String?): Int {
        if (this.dataList.size > 0) {
            var i = 0
            val count = this.dataList.size

            if (count > 0) {
                do {
                    val itemData = this.dataList[i]
                    if (TextUtils.equals(this.getKey(itemData), key)) {
                        this.dataList.remove(itemData)
                        return i
                    }

                    ++i
                } while (i < count)
            }
        }

        return -1
    }

    /**
     * Adds the header count to reach the adapter position: removed index 1 with headerCount 2
     * notifies position 3.
     */
    open fun notifyItemRemovedByKey(key: String?) {
        val i = this.removeByKey(key)
        if (i >= 0) {
            this.notifyItemRemoved(i + this.getHeaderSize())
        }

    }

    /**
     * Same first-match scan as removeByKey, without removing anything.
     */
    open fun findIndexByKey(key: String?): Int {
        if (this.dataList.size > 0) {
            var i = 0
            val count = this.dataList.size

            if (count > 0) {
                do {
                    val itemData = this.dataList[i]
                    if (TextUtils.equals(this.getKey(itemData), key)) return i

                    ++i
                } while (i < count)
            }
        }

        return -1
    }

    open fun getItemByKey(key: String?): M? {
        val index = this.findIndexByKey(key)
        return if (index >= 0) this.getItem(index) else null
    }


    fun getOnItemClickListener(): BaseListAdapter.OnItemClickListener<M>? {
        return this.onItemClickListener
    }

    fun getOnItemLongClickListener(): BaseListAdapter.OnItemLongClickListener<M>? {
        return this.onItemLongClickListener
    }


    interface OnItemLongClickListener<M> {
        fun onItemLongClicked(position: Int, itemInfo: M?): Boolean
    }

    interface OnItemClickListener<M> {
        fun onItemClicked(position: Int, itemInfo: M?)
    }

    /**
     * Adapter and position are fixed at bind time, and the item is fetched on each long click, so
     * null is passed if the position is no longer in range. The listener's result is returned to
     * the view as whether the long click was consumed.
     */
    class LongClickListenerWrapper<M, VH : RecyclerView.ViewHolder>(var adapter: BaseListAdapter<M, VH>, var listener: BaseListAdapter.OnItemLongClickListener<M>, var position: Int) : View.OnLongClickListener {
        override fun onLongClick(view: View?): Boolean {
            return if (this.listener != null) this.listener.onItemLongClicked(this.position, this.adapter.getItem(this.position)) else false
        }
    }

    /**
     * Like the long-click wrapper, reports the bound position and whatever item sits at that index
     * when tapped.
     */
    class ClickListenerWrapper<M, VH : RecyclerView.ViewHolder>(var adapter: BaseListAdapter<M, VH>, var listener: BaseListAdapter.OnItemClickListener<M>, var position: Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (this.listener != null) {
                this.listener.onItemClicked(this.position, this.adapter.getItem(this.position))
            }

        }
    }
}

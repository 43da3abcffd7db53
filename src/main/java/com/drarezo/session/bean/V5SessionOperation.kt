/*
 * Holds the item-click, clear-unread, swipe-option and multi-check listeners that a session list
 * adapter reads, together with the set of checked sessions used in check mode. enableCheck and
 * selectAll empty the set or fill it from the adapter's current list, then redraw every row.
 * toggleCheck flips a single session. Every change ends in notifyCheckChange, which reports the
 * set and how many of the checked sessions have unread messages.
 */
package com.drarezo.session.bean

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.drarezo.im.api.model.IMSession
import com.drarezo.session.session.SessionAdapterHolder
import com.drarezo.session.session.V5SessionAdapter

/**
 * The listeners and the multi-select state of one session list adapter.
 */
class V5SessionOperation(private val adapter: V5SessionAdapter) {

    interface OnItemClickListener {
        fun onItemClick(holder: RecyclerView.ViewHolder, session: IMSession)
    }

    interface ClearUnReadListener {
        fun onClearUnRead(holder: SessionAdapterHolder, session: IMSession)
    }

    interface OnOptionClickListener {
        fun onOptionClick(swipeLayout: SwipeLayout, optionItem: View, session: IMSession, position: Int)
    }

    interface MultiCheckListener {
        fun onChange(checkSet: HashSet<IMSession>, unreadCount: Int)
    }

    val checkList = HashSet<IMSession>()

    var isCheckMode = false
        private set

    var onItemClickListener: OnItemClickListener? = null
        private set
    var clearUnReadListener: ClearUnReadListener? = null
        private set
    var onOptionClickListener: OnOptionClickListener? = null
        private set
    private var multiCheckListener: MultiCheckListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setClearUnReadListener(listener: ClearUnReadListener?) {
        clearUnReadListener = listener
    }

    fun setOnOptionClickListener(listener: OnOptionClickListener?) {
        onOptionClickListener = listener
    }

    fun setMultiCheckListener(listener: MultiCheckListener?) {
        multiCheckListener = listener
    }

    fun enableCheck(enable: Boolean) {
        isCheckMode = enable
        // Entering or leaving check mode always starts with nothing checked, and any swiped-open
        // rows are closed.
        checkList.clear()
        adapter.closeAllItems()
        adapter.notifyDataSetChanged()
        notifyCheckChange()
    }

    fun selectAll(select: Boolean) {
        checkList.clear()
        if (select) {
            checkList.addAll(adapter.currentList)
        }
        adapter.notifyDataSetChanged()
        notifyCheckChange()
    }

    fun toggleCheck(session: IMSession): Boolean {
        // Returns the new state: true when the session was added, and false when it was removed,
        // because remove returns true and that value is negated.
        val checked = if (checkList.contains(session)) !checkList.remove(session) else checkList.add(session)
        notifyCheckChange()
        return checked
    }

    fun notifyCheckChange() {
        // The count covers only checked sessions with unread > 0. For example, three checked
        // sessions where one has unread 4 give unreadCount 1. The listener receives the live set,
        // so later changes show through it.
        multiCheckListener?.onChange(checkList, checkList.count { it.unread > 0 })
    }
}

/*
 * Turns a cursor of message rows into a swipeable list of file entries grouped under month
 * headers. Each row is parsed into an IMMessage from the cursor's current row. The sticky-header
 * id and the header text both come from the message timestamp, so rows in the same calendar month
 * share one header. Item clicks and delete taps go to an external listener, which decides whether
 * a delete is final. A row can swipe when the adapter-wide flag is on or when its sender id equals
 * the current user id.
 */
package com.drarezo.session.roaming

import android.database.Cursor
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.daimajia.swipe.SwipeLayout
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.provider.ImProvider
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.FileUtils
import com.drarezo.util.StringUtils
import com.drarezo.util.TimeUtil
import com.drarezo.widget.adapter.RecyclerViewCursorSwipeAdapter
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter
import com.branoro.connect.R.id.date
import com.branoro.connect.R.id.delete_btn
import com.branoro.connect.R.id.file_name
import com.branoro.connect.R.id.file_size
import com.branoro.connect.R.id.icon
import com.branoro.connect.R.id.sender
import com.branoro.connect.R.id.surface
import com.branoro.connect.R.id.swipe_layout
import com.branoro.mmp2.R
import com.branoro.utils.FileUtil
import java.util.Calendar
import java.util.Date

class RoamingFileCursorAdapter(cursor: Cursor?) : RecyclerViewCursorSwipeAdapter<ItemViewHolder>(cursor), StickyRecyclerHeadersAdapter<HeaderViewHolder> {
    var mOnItemClickListener: OnItemClickListener? = null
    var mKeyword: String? = null

    /**
     * Scratch calendar reused on every getHeaderId call; Calendar.getInstance uses the default
     * time zone, so month boundaries follow the device zone.
     */
    private var mCalendar: Calendar = Calendar.getInstance()
    /**
     * When true, every row can swipe; when false, only rows whose fId equals MucSdk.uid().
     */
    private var enableSwipe: Boolean = false

    interface OnItemClickListener {
        fun onItemClick(holder: ItemViewHolder, message: IMMessage)

        /**
         * Returning true means the delete went ahead, and the adapter then closes all open swipe
         * items.
         */
        fun onItemDelete(holder: ItemViewHolder, message: IMMessage): Boolean
    }

    /**
     * Reads whatever row the cursor is on, so callers must position it first; the !! throws if
     * parsing yields null.
     */
    private fun getItem(cursor: Cursor): IMMessage {
        return ImProvider.parseCursor(cursor, IMMessage())!!
    }

    /**
     * Moves the shared cursor to position and truncates the timestamp to the first instant of its
     * month. For example, the 17th at 14:05 becomes the 1st at 00:00:00.000, so every row of that
     * month gets the same id. The cursor stays at position afterwards.
     */
    override fun getHeaderId(position: Int): Long {
        mCalendar.time = Date(getItem(getCursor()!!.also { it.moveToPosition(position) }).timestamp)
        mCalendar[Calendar.DAY_OF_MONTH] = 1
        mCalendar[Calendar.HOUR_OF_DAY] = 0
        mCalendar[Calendar.MINUTE] = 0
        mCalendar[Calendar.SECOND] = 0
        mCalendar[Calendar.MILLISECOND] = 0
        return mCalendar.timeInMillis
    }

    fun setEnableSwipe(enable: Boolean) {
        enableSwipe = enable
        // Passes a non-null payload, so onBindViewHolder takes the partial path and updates only
        // the swipe flag, leaving texts and listeners alone.
        notifyItemRangeChanged(0, itemCount, 0)
    }

    /**
     * Does not refresh the list; the new highlight applies only to rows bound later.
     */
    fun setKeyword(keyword: String?) {
        mKeyword = keyword
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val text = holder.itemView as TextView
        val time = getItem(getCursor()!!.also { it.moveToPosition(position) }).timestamp
        // Shows year and month without the day, matching the month grouping in getHeaderId.
        text.text = DateUtils.formatDateTime(text.context, time, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.p_session_recycler_item_roaming_file_date, parent, false)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.p_session_recycler_item_roaming_file, parent, false)
        // Saves the layout's original delete label as a tag so each full bind can restore it after
        // the label was switched to the confirm text.
        view!!.findViewById<TextView>(delete_btn).let { it.setTag(delete_btn, it.text) }
        return ItemViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, cursor: Cursor, payloads: MutableList<Any>) {
        // An empty payload means a full bind; any payload only re-evaluates the swipe rule.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, cursor)
        } else {
            val message = getItem(cursor)
            val swipeLayout = holder.itemView.findViewById<SwipeLayout>(swipe_layout)
            swipeLayout.isSwipeEnabled = enableSwipe || TextUtils.equals(message.fId, MucSdk.uid())
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, cursor: Cursor) {
        val message = getItem(cursor)
        val file = ImMessageFileHelper.elementFile(message)
        // Sender name and file name get the keyword spans in color A06.
        holder.itemView.findViewById<TextView>(sender).text = StringUtils.setKeywordColor(holder.itemView.context, message.fName, mKeyword, com.exmidea.R.color.A06)
        holder.itemView.findViewById<TextView>(date).text = TimeUtil.transformListTime(holder.itemView.context, message.timestamp)
        holder.itemView.findViewById<TextView>(file_name).text = StringUtils.setKeywordColor(holder.itemView.context, file.fName, mKeyword, com.exmidea.R.color.A06)
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.itemView.findViewById(file_name))
        holder.itemView.findViewById<TextView>(file_size).text = FileUtils.byte2FitMemorySize(file.fSize)
        holder.itemView.findViewById<ImageView>(icon).setImageResource(FileUtil.getFileIcon(FileUtils.getFileExtension(file.fName)))
        // The lambda captures this bind's message, so a recycled holder always reports the row it
        // currently shows.
        holder.itemView.findViewById<ConstraintLayout>(surface).setOnClickListener { view ->
            mOnItemClickListener?.onItemClick(holder, message)
        }
        val deleteBtn = holder.itemView.findViewById<TextView>(delete_btn)
        // Clears the confirm stage, marked by isSelected, and restores the saved label, because
        // recycled holders may still carry them from another row.
        deleteBtn.isSelected = false
        deleteBtn.text = deleteBtn.getTag(delete_btn) as CharSequence
        deleteBtn.setOnClickListener { view ->
            mOnItemClickListener?.let {
                // Swipe items close only when the listener confirms the delete; a false result
                // leaves the row open for a second tap.
                if (it.onItemDelete(holder, message)) {
                    closeAllItems()
                }
            }
        }
        val swipeLayout = holder.itemView.findViewById<SwipeLayout>(swipe_layout)
        swipeLayout.isSwipeEnabled = enableSwipe || TextUtils.equals(message.fId, MucSdk.uid())
    }

    override fun getIdColumnName(): String {
        return "id"
    }

    override fun getNumColumns(): Int {
        return 1
    }

    /**
     * Same swipe_layout id for every position, matching the view looked up during binding.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_layout
    }
}

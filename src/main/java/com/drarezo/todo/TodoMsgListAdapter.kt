package com.drarezo.todo

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.session.bean.SessionSubtextBean
import com.drarezo.util.SizeUtils
import com.drarezo.util.TimeUtil
import com.drarezo.widget.McButton
import com.drarezo.widget.McCheckBox
import com.branoro.connect.R
import com.branoro.glide.GlideUtil

class TodoMsgListAdapter : RecyclerSwipeAdapter<TodoMsgListAdapter.TodoHolder>() {
    companion object {
        /**
         * Payload flags are distinct bits (1 and 2), so one payload can carry both, e.g. 1 or 2 =
         * 3.
         */
        const val PAYLOAD_MULTI_SELECT = 1
        const val PAYLOAD_SELECT_ALL = 1 shl 1
    }

    private var mItemClickListener: OnItemClickListener? = null
    private var enableCheck: Boolean = false
    private var selectAll: Boolean = false
    var type = 0
    private val data = ArrayList<IMMessage>()
    /**
     * Holds message `mid` values, not positions, so a selection keeps pointing at the same message
     * after rows are removed.
     */
    private val selectedSet = HashSet<String>()

    /**
     * Returns true only when the mode actually changes. Turning it off also drops the whole
     * selection and sends both flags, so every row hides its checkbox and unchecks it; turning it
     * on sends only the multi-select flag.
     */
    fun enableSelect(enableSelect: Boolean): Boolean {
        if (this.enableCheck != enableSelect) {
            this.enableCheck = enableSelect
            if (!enableSelect) {
                selectAll = false
                selectedSet.clear()
                notifyItemRangeChanged(0, itemCount, PAYLOAD_MULTI_SELECT or PAYLOAD_SELECT_ALL)
            } else {
                notifyItemRangeChanged(0, itemCount, PAYLOAD_MULTI_SELECT)
            }
            return true
        }
        return false
    }


    override fun getItemCount(): Int {
        return data.size
    }

    fun getSelectedItems(): List<IMMessage> {
        // While `selectAll` is set, every loaded message counts as selected, whatever
        // `selectedSet` holds.
        return (if (selectAll) data else data.filter { selectedSet.contains(it.mid) })
    }

    fun addData(list: List<IMMessage>) {
        this.data.clear()
        // Replaces the whole list rather than appending, so each call is a full reload.
        this.data.addAll(0, list)
        notifyDataSetChanged()
    }

    fun removeData(vararg messageArgs: IMMessage) {
        // A single message is found by equality and removed with an item animation; if it is
        // absent, nothing is notified. Zero or several messages take the other branch, which skips
        // absent ones and refreshes the whole list.
        if (messageArgs.size == 1) {
            val index = this.data.indexOf(messageArgs[0])
            if (index > -1) {
                this.data.removeAt(index)
                notifyItemRemoved(index)
            }
        } else {
            messageArgs.forEach {
                this.data.remove(it)
            }
            notifyDataSetChanged()
        }
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        // Every position uses the same swipe layout id, so the item manager tracks one swipe view
        // per row.
        return com.branoro.mmp2.R.id.swipe_layout
    }


    /**
     * 全选
     */
    fun selectAll(select: Boolean) {
        this.selectAll = select
        if (!select) {
            selectedSet.clear()
        } else {
            // Ids are copied into the set so that, after one row is later unchecked and
            // `selectAll` is cleared, the other rows stay selected.
            data.forEach {
                selectedSet.add(it.mid)
            }
        }
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECT_ALL)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodoHolder {
        val view = LayoutInflater.from(parent.context).inflate(com.branoro.mmp2.R.layout.p_msg_todo_recycler_item_todo_msg, parent, false)
        return TodoHolder(view)
    }

    /**
     * Only the first payload is read. With value 3, both branches run: the checkbox is shown or
     * hidden with animation, and its checked state is refreshed.
     */
    override fun onBindViewHolder(holder: TodoHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if ((payloads[0] as Int) and PAYLOAD_MULTI_SELECT == PAYLOAD_MULTI_SELECT) {
                bindSelectableState(holder, position, true)
            }
            if ((payloads[0] as Int) and PAYLOAD_SELECT_ALL == PAYLOAD_SELECT_ALL) {
                bindSelectState(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: TodoHolder, position: Int) {
        val msg = data[position]
        GlideUtil.createContactHead(holder.itemView.findViewById<ImageView>(R.id.avatar), msg)
        holder.itemView.findViewById<TextView>(R.id.name).text = msg.getFName()
        // The tag is set on the message before its subtext is built.
        msg.setTag(com.branoro.mmp2.R.id.msg_todo, true)
        holder.itemView.findViewById<TextView>(R.id.content).text = SessionSubtextBean.getSessionSubtext(holder.itemView.context, msg)

        if (type == 0) {
            // Throws if the message has no `extra_add_todo_timestamp` extra or if that extra is
            // not a number.
            holder.itemView.findViewById<TextView>(R.id.date).text = TimeUtil.transformListTime(holder.itemView.context, msg.getLocalExtValue("extra_add_todo_timestamp")!!.toLong())
            holder.itemView.findViewById<ConstraintLayout>(R.id.item_layout).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (!enableCheck)
                        mItemClickListener?.onItemLongClick(holder, msg)
                    // Returning true consumes the long press, so no click follows on release.
                    return true
                }
            })
            holder.itemView.findViewById<LinearLayout>(R.id.from_layout).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (!enableCheck)
                        mItemClickListener?.onItemLongClick(holder, msg)
                    return false
                }
            })
        } else {
            holder.itemView.findViewById<TextView>(R.id.date).text = TimeUtil.transformMessageTime(holder.itemView.context, msg.timestamp)
        }
        holder.itemView.findViewById<SwipeLayout>(R.id.swipe_layout).setSwipeEnabled(!enableCheck)
        // A missing or empty `tag1` falls back to the "from contact" text with the sender name.
        // Otherwise the formatted text is shortened in the middle to fit 10 px less than the
        // view's max width.
        if (TextUtils.isEmpty((msg.getTag(com.branoro.mmp2.R.id.tag1) ?: "").toString())) {
            holder.itemView.findViewById<TextView>(R.id.from).text = holder.itemView.context.getString(com.branoro.mmp2.R.string.p_msg_todo_from_contact, msg.getFName())
        } else {
            val text = holder.itemView.context.getString(com.branoro.mmp2.R.string.p_msg_todo_from_format, msg.getTag(com.branoro.mmp2.R.id.tag1).toString())
            holder.itemView.findViewById<TextView>(R.id.from).text = TextUtils.ellipsize(text, holder.itemView.findViewById<TextView>(R.id.from).paint, holder.itemView.findViewById<TextView>(R.id.from).maxWidth.toFloat() - 10, TextUtils.TruncateAt.MIDDLE)
        }
        bindSelectableState(holder, position, false)
        bindSelectState(holder, position)

        // In select mode, tapping the row goes through the checkbox click handler below, so the
        // selection logic lives in one place.
        holder.itemView.findViewById<ConstraintLayout>(R.id.item_layout).setOnClickListener {
            if (enableCheck) {
                holder.itemView.findViewById<McCheckBox>(R.id.checkbox).performClick()
            } else {
                mItemClickListener?.onItemClick(holder, msg)
            }
        }
        // The reply action appears only on received messages of the common chat or rich-text
        // subtypes.
        if (!msg.isSender && (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON || msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT)) {
            holder.itemView.findViewById<McButton>(R.id.action_reply).visibility = View.VISIBLE
            holder.itemView.findViewById<McButton>(R.id.action_reply).setOnClickListener {
                //回复
                if (enableCheck) {
                    holder.itemView.findViewById<McCheckBox>(R.id.checkbox).performClick()
                } else {
                    mItemClickListener?.onItemReplyClick(holder, msg)
                }
            }
        } else {
            holder.itemView.findViewById<McButton>(R.id.action_reply).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.action_select).setOnClickListener {
            //多选
            actionMultipleChoice(holder, msg)

        }

        holder.itemView.findViewById<TextView>(R.id.action_delete).setOnClickListener {
            //删除
            actionDelete(holder, msg)

        }

        // Automatic toggling is turned off because the click handler below sets the checked state
        // itself.
        holder.itemView.findViewById<McCheckBox>(R.id.checkbox).enableToggleOnClick(false)
        holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setOnClickListener {
            //选中
            if (selectAll || selectedSet.contains(msg.getMid())) {
                holder.itemView.findViewById<McCheckBox>(R.id.checkbox).isChecked = false
                selectedSet.remove(msg.mid)
                this.selectAll = false
            } else {
                holder.itemView.findViewById<McCheckBox>(R.id.checkbox).isChecked = true
                selectedSet.add(msg.mid)
            }
            mItemClickListener?.onItemCheckChange(holder, msg, holder.itemView.findViewById<McCheckBox>(R.id.checkbox).isChecked, selectedSet)
        }
    }

    /**
     * Select mode is enabled before the click, so the row's checkbox becomes visible. The click
     * then selects this row, because no row was selected when the mode started.
     */
    fun actionMultipleChoice(holder: TodoHolder, msg: IMMessage) {
        holder.itemView.findViewById<SwipeLayout>(R.id.swipe_layout).close()
        enableSelect(true)
        holder.itemView.findViewById<McCheckBox>(R.id.checkbox).performClick()
        mItemClickListener?.onItemMultiSelect(holder, msg)
    }

    fun actionDelete(holder: TodoHolder, msg: IMMessage) {
        // Every open swipe row is closed before the listener handles the delete.
        mItemManger.closeAllItems()
        mItemClickListener?.onItemDelete(holder, msg)
    }

    /**
     * In select mode, the content shifts 52 dp right to make room for the checkbox. It animates
     * over 300 ms for payload updates and jumps immediately for full binds, so recycled rows do
     * not replay the slide.
     */
    private fun bindSelectableState(holder: TodoHolder, position: Int, withAnim: Boolean) {
        val swipeLayout = holder.itemView.findViewById<SwipeLayout>(R.id.swipe_layout)
        swipeLayout.setSwipeEnabled(!enableCheck)
        if (enableCheck) {
            holder.itemView.findViewById<McCheckBox>(R.id.checkbox).visibility = View.VISIBLE
            val translationX = SizeUtils.dp2px(holder.itemView.context, 52f).toFloat()
            if (withAnim) {
                holder.itemView.findViewById<LinearLayout>(R.id.content_layout)
                        .animate().translationX(translationX)
                        .setDuration(300L)
                        .start()
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.content_layout).translationX = translationX
            }
        } else {
            holder.itemView.findViewById<McCheckBox>(R.id.checkbox).visibility = View.GONE
            if (withAnim) {
                holder.itemView.findViewById<LinearLayout>(R.id.content_layout)
                        .animate().translationX(0f)
                        .setDuration(300L)
                        .start()
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.content_layout).translationX = 0f
            }
        }
    }

    private fun bindSelectState(holder: TodoHolder, position: Int) {
        val msg = data[position]
        // A row shows as checked when everything is selected or when its id is in `selectedSet`.
        holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setChecked(selectAll || selectedSet.contains(msg.mid), false)
    }

    interface OnItemClickListener {
        fun onItemMultiSelect(holder: TodoHolder, message: IMMessage)
        fun onItemCheckChange(holder: TodoHolder, message: IMMessage, check: Boolean, selectedSet: Set<String>)
        fun onItemClick(holder: TodoHolder, message: IMMessage)
        fun onItemDelete(holder: TodoHolder, message: IMMessage)
        fun onItemLongClick(holder: TodoHolder, message: IMMessage)
        fun onItemReplyClick(holder: TodoHolder, message: IMMessage)
    }

    class TodoHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows a single optional "select all" row for a group-member picker. getItemCount reports one row
 * only while setVisible(true) is in effect, and setVisible announces the insert or removal at
 * position 0 to match. Title, enablement and checked state are read from env's selectHandler at
 * bind time, while setData only supplies the member list whose size decides whether the row is
 * enabled. A row click flips the checkbox and reports the new state to the
 * GroupMemberItemListener, and checkSelectAll re-syncs just the checkbox through a payload bind.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.widget.McCheckBox
import com.branoro.connect.R

class SelectAllAdapter(private val env: ChooseEnv?) : RecyclerView.Adapter<SelectAllAdapter.SelectAllHolder>() {
    private var mData: List<MemberSelectedItem>? = null
    private var mGroupMemberItemClickListener: GroupMemberItemListener? = null
    private var mVisible = false

    //检查全选按钮
    fun checkSelectAll() {
        // Any non-empty payload takes the partial path in the three-argument bind, and the payload
        // value itself is never inspected; while the row is hidden there is nothing to update.
        notifyItemChanged(0, 3)
    }

    override fun getItemCount(): Int {
        return if (mVisible) 1 else 0
    }

    /**
     * 设置群成员数据
     */
    fun setData(data: List<MemberSelectedItem>) {
        mData = data
        notifyDataSetChanged()
    }

    /**
     * 设置群成员监听
     *
     * @param listener 接口实例
     */
    fun setGroupMemberItemListener(listener: GroupMemberItemListener?) {
        mGroupMemberItemClickListener = listener
    }

    fun setVisible(visible: Boolean) {
        // Guarding on a real change keeps the insert or remove notice in step with getItemCount
        // switching between 0 and 1; a second insert with no change would announce a row that does
        // not exist.
        if (mVisible != visible) {
            mVisible = visible
            if (visible) {
                notifyItemInserted(0)
            } else {
                notifyItemRemoved(0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAllHolder {
        return SelectAllHolder(parent)
    }

    override fun onBindViewHolder(holder: SelectAllHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Payload path: only the checkbox is refreshed, and a null env or handler leaves it
            // unchecked.
            holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setChecked(env?.selectHandler?.isSelectAll() ?: false)
        }
    }

    override fun onBindViewHolder(holder: SelectAllHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.title).text = env?.selectHandler?.selectAllGroupMemberText()

        // Taps on the checkbox are forwarded to the row, so both go through the same row click
        // handler.
        holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setOnClickListener { holder.itemView.performClick() }
        // The row gets a click handler and an enabled checkbox only after setData has run and the
        // handler accepts the member count; otherwise the checkbox is shown disabled.
        if (mData != null && env != null && env.selectHandler.enableSelectAllGroupMember(mData!!.size)) {
            holder.itemView.setOnClickListener {
                // The new state is the opposite of what the checkbox shows on screen, not of the
                // handler's state, and that value is what the listener receives.
                holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setChecked(!holder.itemView.findViewById<McCheckBox>(R.id.checkbox).isChecked)
                if (mGroupMemberItemClickListener != null) {
                    mGroupMemberItemClickListener!!.onSelectAllChanged(holder.itemView.findViewById<McCheckBox>(R.id.checkbox).isChecked)
                }
            }
            holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setChecked(env.selectHandler.isSelectAll())
            holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setEnabled(true)
        } else {
            holder.itemView.findViewById<McCheckBox>(R.id.checkbox).setEnabled(false)
        }
    }


    class SelectAllHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(com.branoro.mmp2.R.layout.p_contacts_recycle_group_member_select_all, parent, false)) {
        init {
            // Toggle-on-click is turned off, so the checked state here comes from the explicit
            // setChecked calls in this adapter.
            itemView.findViewById<McCheckBox>(R.id.checkbox).enableToggleOnClick(false)
        }
    }

}

/*
 * Lists department groups, each row showing the name, the member count and one of three states: an
 * over-limit tip, a create button or a view button. setData keeps the caller's list and redraws
 * every row. Taps on the buttons go to the listener set with setOnActionClickListener, along with
 * the holder and the department item.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.im.model.DepartmentGroup
import com.branoro.mmp2.R

class DepartGroupAdapter :RecyclerView.Adapter<DepartGroupAdapter.ViewHolder>(){
    /**
     * Stays null until setData runs; getItemCount then reports 0, so the non-null assertion in
     * onBindViewHolder is not reached before data exists.
     */
    private var data :List<DepartmentGroup>? = null
    private var mOnActionClickListener: OnActionClickListener? = null
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun setData(list: List<DepartmentGroup>) {
        // The reference is kept, not copied, so changes made to the list later only show after
        // another setData or notify call.
        data = list
        this.notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val departItem = data!![position]
        holder.name.text = departItem.deptName
        // The group_num format string is filled with the member count.
        holder.size.text = String.format(holder.itemView.context.getString(R.string.group_num), departItem.deptMemberCount)
        val deptMemberCount = departItem.deptMemberCount
        // The limit is strictly above 3000, so exactly 3000 members still gets the buttons. Above
        // the limit, the tip shows and both buttons are hidden.
        if (deptMemberCount.toInt() > 3000){
            holder.tip.visibility = View.VISIBLE
            holder.btnCreate.visibility = View.GONE
            holder.btnView.visibility = View.GONE
        }else{
            holder.tip.visibility = View.GONE
            // Under the limit, exactly one button shows: view when a group already exists, create
            // otherwise.
            if (departItem.isExistGroup){
                holder.btnCreate.visibility = View.GONE
                holder.btnView.visibility = View.VISIBLE
            }else{
                holder.btnCreate.visibility = View.VISIBLE
                holder.btnView.visibility = View.GONE
            }
        }
        // Both listeners are set again on every bind, even on hidden buttons, so a recycled holder
        // always reports its current item.
        holder.btnCreate.setOnClickListener {
            mOnActionClickListener?.onCreateClick(it,holder, departItem)
        }
        holder.btnView.setOnClickListener {
            mOnActionClickListener?.onViewClick(it,holder, departItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_department_group_item, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.depart_name)
        var size :TextView = itemView.findViewById(R.id.depart_size)
        var tip :TextView = itemView.findViewById(R.id.over_tip)
        var btnCreate :Button = itemView.findViewById(R.id.btn_create)
        var btnView :Button = itemView.findViewById(R.id.btn_view)
    }
    interface OnActionClickListener {
        fun onViewClick(view: View, holder: ViewHolder, item: DepartmentGroup)
        fun onCreateClick(view: View, holder: ViewHolder, item: DepartmentGroup)
    }
}

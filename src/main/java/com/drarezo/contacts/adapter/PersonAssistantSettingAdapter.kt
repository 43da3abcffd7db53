/*
 * Lists assistant setting entries, showing each entry's name and description and a reminder icon.
 * Taps on a row are passed to OnActionClickListener with that row's entry. setData replaces the
 * whole list and redraws it.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.mrm.api.model.PersonAssistantSettingInfo
import com.branoro.mmp2.R

class PersonAssistantSettingAdapter : RecyclerView.Adapter<PersonAssistantSettingAdapter.ViewHolder>() {

    private var data: ArrayList<PersonAssistantSettingInfo> = ArrayList()
    private var mOnActionClickListener: OnActionClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach the
     * adapter until setData is called again.
     */
    fun setData(data: List<PersonAssistantSettingInfo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val personAssistantSettingInfo = data[position]
        holder.personAssistantContentTv.text = personAssistantSettingInfo.description
        holder.personAssistantTitle.text = personAssistantSettingInfo.name
        // The listener field is read when the tap happens, so a listener set after binding is
        // still used.
        holder.itemView.setOnClickListener {
            mOnActionClickListener?.onViewClick(personAssistantSettingInfo)
        }
        // The icon shows only when isRemind is 1. Its image is the alarm icon when status is 1 and
        // the mute icon for any other value; e.g. isRemind 1 with status 2 shows mute, while
        // isRemind 0 hides the icon whatever the status.
        holder.personAssistantState.visibility = if (personAssistantSettingInfo.isRemind == 1) View.VISIBLE else View.GONE
        val status = personAssistantSettingInfo.status
        holder.personAssistantState.setImageResource(if (status == 1) {
            R.drawable.p_session_alarm
        } else {
            R.drawable.p_session_mute
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.p_person_assistant_setting_item, parent, false)
        return ViewHolder(view)
    }

    interface OnActionClickListener {
        fun onViewClick(item: PersonAssistantSettingInfo)
    }

    /**
     * Each holder looks up its three views once, when it is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val personAssistantTitle: TextView = itemView.findViewById(R.id.person_assistant_title)
        val personAssistantState: ImageView = itemView.findViewById(R.id.person_assistant_state)
        val personAssistantContentTv: TextView = itemView.findViewById(R.id.person_assistant_content_tv)
    }
}

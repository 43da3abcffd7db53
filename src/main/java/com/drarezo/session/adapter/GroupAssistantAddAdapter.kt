/*
 * Lists assistants that can be added to a group, one row per entry, showing each entry's icon,
 * name, a description clipped to two lines and an indicator chosen by isAuth. setData copies the
 * entries into the adapter's own list and redraws every row, so later changes to the caller's list
 * are not seen until setData runs again. Row taps go to the listener set by
 * setOnActionClickListener together with the tapped entry; with no listener set, taps do nothing.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.mrm.api.model.GroupAssistantManager
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R

import java.util.ArrayList

class GroupAssistantAddAdapter : RecyclerView.Adapter<GroupAssistantAddAdapter.ViewHolder>() {

    interface OnActionClickListener {
        fun onViewClick(view: View, holder: ViewHolder, item: GroupAssistantManager)

    }

    /**
     * Starts empty, so the adapter shows no rows until setData is called.
     */
    private var assistantInfoList: MutableList<GroupAssistantManager> = ArrayList()
    private var mOnActionClickListener: OnActionClickListener? = null


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val assistantImg: ImageView = itemView.findViewById(R.id.assistant_img)
        val assistantTitle: TextView = itemView.findViewById(R.id.assistant_title)
        val assistantContentTv: TextView = itemView.findViewById(R.id.assistant_content_tv)
        val addArrowImg: ImageView = itemView.findViewById(R.id.add_arrow_img)
        val assistantState: TextView = itemView.findViewById(R.id.assistant_state)
        val assistantItem: LinearLayout = itemView.findViewById(R.id.assistant_item)

    }

    // Cuts the text after the second line and appends an ellipsis once laid out.
    private fun setTextViewLines(tv: TextView) {

        tv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing before changing the text keeps the new text's own layout pass from
                // clipping it a second time.
                tv.viewTreeObserver.removeGlobalOnLayoutListener(this)
                if (tv.lineCount > 2) {

                    val indexEnd = tv.layout.getLineEnd(1)

                    // With the second line ending at offset 30, characters 0 to 28 are kept and
                    // three dots are appended.
                    val text = tv.text.toString().subSequence(0, indexEnd - 1).toString()
                    val newStr = "$text..."
                    tv.text = newStr
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return assistantInfoList.size
    }

    fun setData(assistantInfoList: List<GroupAssistantManager>) {
        // Clearing and refilling keeps the same list object while copying the caller's elements.
        this.assistantInfoList.clear()
        this.assistantInfoList.addAll(assistantInfoList)
        notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        this.mOnActionClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val groupAssistantInfo = assistantInfoList[position]

        GlideUtil.loadRobotImgUrl(holder.assistantImg, groupAssistantInfo.icon, true)


        holder.assistantTitle.text = groupAssistantInfo.name
        holder.assistantContentTv.text = groupAssistantInfo.description

        setTextViewLines(holder.assistantContentTv)
        // Captures the entry bound at this position; a later bind replaces the listener.
        holder.assistantItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mOnActionClickListener?.onViewClick(holder.assistantItem, holder, groupAssistantInfo)

            }

        })



        // Both views are set on each branch so a recycled row never keeps the previous entry's
        // indicator: when isAuth is true the state label shows, otherwise the arrow.
        if (groupAssistantInfo.isAuth) {
            holder.addArrowImg.visibility = View.GONE
            holder.assistantState.visibility = View.VISIBLE
        } else {
            holder.addArrowImg.visibility = View.VISIBLE
            holder.assistantState.visibility = View.GONE

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_group_assistant_add_item, parent, false)
        return ViewHolder(view)
    }


}

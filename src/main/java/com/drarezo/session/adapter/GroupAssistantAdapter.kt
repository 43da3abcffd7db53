/*
 * Shows a group's assistants in a RecyclerView, optionally followed by one extra row for adding an
 * assistant. setData stores the list and refreshes every row; getItemCount adds one slot when the
 * constructor flag is set, and getItemViewType marks any position past the list as that add row.
 * Both row kinds inflate the same layout, and onBindViewHolder switches between assistant content
 * and the add label by visibility. Taps go to the listener given to setOnActionClickListener; with
 * none set, taps do nothing.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.mrm.api.model.GroupAssistantInfo
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R

/**
 * addAssistant decides whether the trailing add row is counted.
 */
class GroupAssistantAdapter(private var addAssistant: Boolean) : RecyclerView.Adapter<GroupAssistantAdapter.ViewHolder>() {
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_ADD = 1
    }

    interface OnActionClickListener {
        fun onViewClick(view: View, holder: ViewHolder, item: GroupAssistantInfo)
        fun onAddClick(view: View, holder: ViewHolder)
    }

    /**
     * Null until setData runs; getItemCount and getItemViewType dereference it with !!, so setData
     * must be called before the adapter is laid out.
     */
    private var assistantInfoList: List<GroupAssistantInfo>? = null
    private var mOnActionClickListener: OnActionClickListener? = null


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val assistantImg: ImageView = itemView.findViewById(R.id.assistant_img)
        val assistantTitle: TextView = itemView.findViewById(R.id.assistant_title)
        val assistantContentTv: TextView = itemView.findViewById(R.id.assistant_content_tv)
        val assistantContent: RelativeLayout = itemView.findViewById(R.id.assistant_content)
        val assistantState: TextView = itemView.findViewById(R.id.assistant_state)
        val assistantItem: LinearLayout = itemView.findViewById(R.id.assistant_item)
        val addAssistantTv: TextView = itemView.findViewById(R.id.add_assistant_tv)

    }

    // Cuts the text after the second line and appends an ellipsis once laid out.
    private fun setTextViewLines(tv: TextView) {

        // Line counts exist only after layout, so the check waits for the next global layout pass.
        tv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, because setting the shorter text below causes another layout that
                // would otherwise run this listener again.
                tv.viewTreeObserver.removeGlobalOnLayoutListener(this)
                if (tv.lineCount > 2) {

                    val indexEnd = tv.layout.getLineEnd(1)

                    // getLineEnd(1) is the offset just past the second line; with 40, characters 0
                    // to 38 are kept, so one more character is dropped before the ellipsis.
                    val text = tv.text.toString().subSequence(0, indexEnd - 1).toString()
                    val newStr = "$text..."
                    tv.text = newStr
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return if (addAssistant) {
            // Example: three assistants with the flag set give four rows, the last one being the
            // add row.
            assistantInfoList!!.size + 1
        } else {
            assistantInfoList!!.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position at or past the list size is the add row; with three assistants, position 3
        // gives TYPE_ADD.
        return if (assistantInfoList?.size!! > position) {
            TYPE_ITEM
        } else {
            TYPE_ADD
        }

    }

    fun setData(assistantInfoList: List<GroupAssistantInfo>) {
        this.assistantInfoList = assistantInfoList
        notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        this.mOnActionClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each branch sets both the content and add-label visibility, so a reused holder shows
        // only its own kind.
        if (holder.itemViewType == TYPE_ITEM) {
            val info = assistantInfoList?.get(position)

            GlideUtil.loadRobotImgUrl(holder.assistantImg, info!!.icon, true)
            holder.assistantContent.visibility = View.VISIBLE
            holder.addAssistantTv.visibility = View.GONE


            holder.assistantTitle.text = info.name
            holder.assistantContentTv.text = info.description

            setTextViewLines(holder.assistantContentTv)
            // The state label shows only when groupStatus is exactly 1.
            holder.assistantState.visibility = if (info.groupStatus == 1) View.VISIBLE else View.GONE
            // The listener captures this binding's info, so each rebind replaces it with the item
            // now at this position.
            holder.assistantItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    info?.let {
                        mOnActionClickListener?.onViewClick(holder.assistantItem, holder, it)
                    }

                }

            })

        } else {
            holder.addAssistantTv.visibility = View.VISIBLE
            holder.assistantContent.visibility = View.GONE
            holder.assistantItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The add callback receives the image view, not the tapped row view.
                    mOnActionClickListener?.onAddClick(holder.assistantImg, holder)

                }

            })


        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_group_assistant_item, parent, false)
        return ViewHolder(view)
    }


}

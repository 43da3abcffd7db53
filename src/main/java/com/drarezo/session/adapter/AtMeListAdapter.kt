/*
 * Shows chat messages as swipeable rows, each with the sender's avatar, name, time and a one-line
 * preview, plus the group's name when the session is a group chat. setData replaces the list and
 * redraws every row. onBindViewHolder reads the message at the position and sends two kinds of tap
 * to the listener set with setOnActionClickListener: a tap on the row surface and a tap on the
 * action text that a swipe reveals. The isTodo flag only picks the action label. The inherited
 * swipe item manager runs in single mode, so at most one row stays swiped open at a time.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.daimajia.swipe.util.Attributes
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.SidType
import com.drarezo.log.MLog
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.TimeUtil
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R

import app.im.managers.ChatSessionManager
import app.im.managers.GroupManagerProvider

class AtMeListAdapter(private val isTodo: Boolean) : RecyclerSwipeAdapter<AtMeListAdapter.ViewHolder>() {
    /**
     * setData copies the entries into this list, so later changes to the caller's list do not
     * reach the rows until setData is called again.
     */
    val data = mutableListOf<IMMessage>()
    private var mOnActionClickListener: OnActionClickListener? = null

    init {
        mItemManger.setMode(Attributes.Mode.Single);
    }

    fun setData(list: List<IMMessage>) {
        data.clear()
        data.addAll(list)
        this.notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.p_session_item_at_me_list, parent, false)
        return ViewHolder(v)
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_layout;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each row must be bound to the swipe manager here, because recycled holders would
        // otherwise keep the open or closed state of the row they last showed.
        mItemManger.bindView(holder.itemView, position);
        val model = data[position]
        GlideUtil.createContactHead(holder.ivHead, model.fId, model.getfApp())
        val context = holder.itemView.context
        holder.tvTime.text = TimeUtil.transformListTime(holder.tvTime.context, model.timestamp)
        holder.tvTitle.text = model.fName
        // A recalled message shows a fixed notice instead of its content.
        holder.tvContent.text = if (model.isRecalled) {
            context.getString(R.string.p_session_msg_has_been_recalled)
        } else {
            val msgStr = ChatMessageHelper.getCommonText(context, model)
            // Collapse the message preview into a single line
            msgStr.trim().replace("(\r\n|\r|\n|\n\r)".toRegex(), "")
        }
        // Only the label changes with isTodo; the click handling below is the same in both modes.
        holder.tvAction.text = context.getString(if (isTodo) R.string.p_session_has_handled else R.string.p_session_read)
        holder.layoutSurface.setOnClickListener {
            // The position is the one captured at this bind and is passed to the listener along
            // with the holder and message.
            mOnActionClickListener?.onItemClick(position, holder, model)
        }
        holder.tvAction.setOnClickListener {
            // The row closes without animation before the listener runs, so the listener sees it
            // already closed.
            holder.swipeLayout.close(false)
            mOnActionClickListener?.onActionClick(it, holder, model)
        }
        // Pull-out mode slides the action view in from the right edge as the surface is dragged.
        holder.swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.tvAction)
        holder.swipeLayout.isClickToClose = true
        // Group rows are detected from the session type of sId, not from the message itself.
        if (SidType.GROUPCHAT == ChatSessionManager.getInstance().getType(model.sId)) {
            holder.layoutGroup.visibility = View.VISIBLE
            var teamInfo: TeamInfo? = null
            // A failed team lookup is logged and then treated like a missing team.
            try {
                teamInfo = GroupManagerProvider.getInstance().getTeam(model.toId)
            } catch (e: Exception) {
                MLog.e(e)
            }
            if (teamInfo == null) {
                // With no team info, the raw sId stands in as the group name and the type icon is
                // hidden.
                holder.tvGroupName.text = model.sId
                holder.ivGroupType.visibility = View.GONE
            }
            if (teamInfo != null) {
                holder.tvGroupName.text = teamInfo.name
                // The type icon shows only when business_type equals 10.
                holder.ivGroupType.visibility = if (teamInfo.business_type == 10) View.VISIBLE else View.GONE
            }
        } else {
            // This is set explicitly because a recycled holder may still have the group area
            // visible from an earlier group row.
            holder.layoutGroup.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipe_layout)
        var layoutSurface: View = itemView.findViewById(R.id.layout_surface)
        var tvAction: TextView = itemView.findViewById(R.id.tv_action)
        var ivHead: ImageView = itemView.findViewById(R.id.iv_head)
        var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        var tvContent: TextView = itemView.findViewById(R.id.tv_content)
        var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        var layoutGroup: View = itemView.findViewById(R.id.layout_group)
        var tvGroupName: TextView = itemView.findViewById(R.id.tv_group_name)
        var ivGroupType: ImageView = itemView.findViewById(R.id.iv_group_type)
    }

    interface OnActionClickListener {
        fun onActionClick(view: View, holder: ViewHolder, item: IMMessage)
        fun onItemClick(pos:Int,holder: ViewHolder, item: IMMessage)
    }
}

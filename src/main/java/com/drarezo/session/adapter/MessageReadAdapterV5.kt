/*
 * Lists the users who have read a message, one contact row per entry string. onBindViewHolder
 * splits each entry into an id and an app key, shows the id at once, then requests the avatar and
 * contact details, replacing the name and filling the subtitle when the contact arrives. setData
 * keeps the caller's list itself rather than a copy and redraws all rows.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.transition.Transition
import com.drarezo.im.api.MIMClient
import com.branoro.glide.GlideUtil
import com.branoro.glide.target.UserTarget
import com.branoro.model.OrganizationUser
import com.branoro.mmp2.R
import com.branoro.utils.OrgUtils

import java.util.ArrayList

class MessageReadAdapterV5 : RecyclerView.Adapter<MessageReadAdapterV5.ViewHolder>() {
    private var data: List<String> = ArrayList()
    /**
     * Receives the tapped row's position and its entry already split on "@", not the raw string.
     */
    var onItemClick: ((position:Int, item: List<String>) -> Unit)? = null

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(list: List<String>) {
        data = list
        notifyDataSetChanged()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById(R.id.avatar)
        var nickname: TextView = itemView.findViewById(R.id.name)
        var description: TextView = itemView.findViewById(R.id.description)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each entry is an id optionally followed by "@" and its app key (IMMessage.getReadUser);
        // without one the current app key is used.
        val item = data[position].split("@")
        val name = item[0]
        // Example: "u1@k2" gives id u1 and key k2; "u1" has lastIndex 0, so the current app key is
        // used. Any parts after a second "@" are ignored.
        val appKey = if (1 <= item.lastIndex) item[1] else MIMClient.getAppKey()


        // The id and an empty subtitle are set first so a reused row does not show the previous
        // contact while details load.
        holder.nickname.text = name
        holder.description.text = ""

        GlideUtil.createContactHead(holder.icon, name, appKey)
        // When the contact loads, its display name replaces the id and the subtitle is built from
        // department name then position name.
        GlideUtil.loadContactInfo(object : UserTarget<View?>(holder.nickname) {
            override fun onResourceReady(resource: OrganizationUser, transition: Transition<in OrganizationUser>?) {
                holder.nickname.text = OrgUtils.getShowName(resource)
                OrgUtils.setShowSubtitle(holder.description, resource, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName)
            }
        }, null, name, appKey)

        // position is captured when the row is bound.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position, item)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_contact_item_v5, parent, false)
        return ViewHolder(view)
    }

}

/*
 * Shows a user's vCard as a list of fields taken from a UserVCardModel, which refresh builds from
 * a user and its VCardExtInfo, and the list stays empty until refresh runs. baseMode picks which
 * field set the model serves for count, view type and item. It is a public var whose changes
 * trigger no notify, so the caller must notify. Each field's view type is a layout resource that
 * onCreateViewHolder inflates, and the field item renders itself into the row.
 */
package com.drarezo.contacts.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.contacts.model.UserVCardModel
import com.drarezo.contacts.model.VCardModel
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

class VCardAdapter(var user: OrganizationUser, var baseMode: Boolean = true) : RecyclerView.Adapter<VCardViewHolder>() {
    private var userVCardModel: UserVCardModel? = null

    fun getVCardModel(): VCardModel? {
        return userVCardModel
    }

    override fun getItemCount(): Int {
        if (userVCardModel == null) {
            return 0
        }
        return userVCardModel!!.getFields(baseMode).size
    }

    override fun getItemViewType(position: Int): Int {
        // The !! holds because RecyclerView asks for view types only while getItemCount is above
        // zero, and that needs a model.
        return userVCardModel?.getViewType(baseMode, position)!!
    }

    fun refresh(context: Context, user: OrganizationUser, info: VCardExtInfo) {
        this.user = user
        userVCardModel = UserVCardModel(context, user, info)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VCardViewHolder, position: Int) {
        if (userVCardModel == null) {
            return
        }
        val item = userVCardModel!!.getItem(baseMode, position)
        // A null item leaves the inflated row as it is.
        if (item != null) {
            item.render(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VCardViewHolder {
        // the view type is the layout resource of the field
        val view = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        return VCardViewHolder(view)
    }
}

/*
 * Binds group member rows in a RecyclerView, showing each member's avatar, name, subtitle and
 * owner or admin label, plus a checkbox in multi-select mode and a swipe menu with delete and
 * set-admin buttons. Selection state is held in the ChooseEnv rather than the adapter, so check
 * marks are read from the env's selected set. A full bind sets every view and reattaches the click
 * listeners. Partial binds use payload 2 to refresh only the check mark and payload 1 to refresh
 * checkbox visibility and swipe enablement. Open and closed swipe state is handled by a
 * SwipeItemRecyclerMangerImpl built around this adapter.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.daimajia.swipe.interfaces.SwipeAdapterInterface
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface
import com.daimajia.swipe.util.Attributes
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.widget.McButton
import com.drarezo.widget.McCheckBox
import com.branoro.connect.R.id as Ids
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.branoro.utils.OrgUtils

/**
 * 群成员Adapter
 */
class MemberAdapter2(private val env: ChooseEnv?) : ListAdapter<MemberSelectedItem, MemberAdapter2.MemberHolder>(DiffCallback(env)), SwipeAdapterInterface, SwipeItemMangerInterface {

    /** 是否能够滑动 */
    private var mEnableSwipe = false

    /** 我的角色 */
    private var mRole = "3"

    /**
     * When null, taps on a row do nothing; the delete and set-admin buttons use safe calls, so
     * they also do nothing.
     */
    private var mGroupMemberItemClickListener: GroupMemberItemListener? = null
    /**
     * Every SwipeItemMangerInterface method below forwards to this manager.
     */
    private var mItemManger = SwipeItemRecyclerMangerImpl(this)

    /**
     * Only rows bound afterwards use the new value; rows already on screen keep their old swipe
     * state until they are rebound or refreshed with payload 1.
     */
    fun setEnableSwipe(enableSwipe: Boolean) {
        this.mEnableSwipe = enableSwipe
    }

    /**
     * The role is compared with each member's role as a String during bind, so "3" < "4" lets a
     * member with role "4" be swiped.
     */
    fun setRole(role: String) {
        mRole = role
    }

    fun setGroupMemberItemListener(listener: GroupMemberItemListener?) {
        mGroupMemberItemClickListener = listener
    }

    /**
     * indexOf matches the item by equals. It returns false without any refresh when the item is
     * not in the current list.
     */
    fun notifyItemChange(selectedItem: SelectedItem): Boolean {
        val indexOf = currentList.indexOf(selectedItem)
        if (indexOf > -1) {
            notifyItemChanged(indexOf, 2)
            return true
        }
        return false
    }

    /**
     * 全选
     */
    fun notifySelectAll() {
        // Payload 2 redraws only the check marks and leaves avatars, names and listeners as they
        // are.
        notifyItemRangeChanged(0, itemCount, 2)
    }

    fun setMultiple() {
        // Call this after env.isMultiple changes, so payload 1 updates checkbox visibility and
        // swipe enablement on every row.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.p_contacts_recycle_item_group_member, parent, false)
        return MemberHolder(v)
    }

    override fun onBindViewHolder(holder: MemberHolder, position: Int, payloads: MutableList<Any>) {

        // An empty payload list means a full bind. Otherwise each payload is handled in turn,
        // because RecyclerView can merge several notifications into one bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // 2：刷新勾选状态；1：刷新多选状态
            for (payload in payloads) {
                if (payload == 2) {
                    // With no env the box is always unchecked.
                    holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isChecked =
                            env != null && env.getSelectedItemSet<SelectedItem>().contains(getItem(position))
                } else if (payload == 1) {
                    // Without an env there is no multi-select state, so this row is left
                    // unchanged.
                    if (env == null) {
                        continue
                    }

                    val item = getItem(position)
                    holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isVisible = env.isMultiple
                    env.setCheckBoxCanChooseOwn(holder.itemView.findViewById(Ids.checkbox), item)
                    // Swipe needs all four conditions: swipe enabled, not multi-select, member
                    // role greater than mine, and checkbox hidden.
                    holder.itemView.findViewById<SwipeLayout>(Ids.swipe)
                            .isSwipeEnabled = mEnableSwipe && !env.isMultiple && // 多选时不能滑动
                            mRole < item.member.role && // 只有角色大于我的才能滑动
                            // 勾选框可见时不能滑动
                            !holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isVisible
                }
            }
        }

}

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        val item = getItem(position)
        GlideUtil.createContactHead(
                holder.itemView.findViewById<ImageView>(Ids.avatar),
                item.avatarKey(), item.appkey()
        )
        // Owner is checked first, so a member who is both owner and manager shows only the owner
        // label.
        if (item.member.isOwner) {
            holder.showOwnerLabel()
        } else if (item.member.isManager) {
            holder.showAdminLabel()
        } else {
            holder.hideLabel()
        }

        // Both branches set the subtitle, so a recycled view never keeps the previous member's
        // subtitle.
        if (item.user != null) {
            holder.itemView.findViewById<TextView>(Ids.name).text = OrgUtils.getShowName(item.user!!)
            OrgUtils.setShowSubtitle(
                    holder.itemView.findViewById<TextView>(Ids.description),
                    item.user, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName
            )
        } else {
            holder.itemView.findViewById<TextView>(Ids.name).text = item.name()
            holder.itemView.findViewById<TextView>(Ids.description).text = null
        }

        // 多选时不能滑动。角色小于等于自己时不能滑动
        val swipeEnabled = mEnableSwipe && env?.isMultiple != true && mRole < getItem(position).member.role
        // Example: with swipe enabled, single-select, mRole "3" and member role "4", swipe is on;
        // with member role "3" it is off. A null env counts as single-select.
        holder.itemView.findViewById<SwipeLayout>(Ids.swipe).isSwipeEnabled = swipeEnabled

        // The checkbox is hidden whenever env is null or not in multi-select mode.
        if (env?.isMultiple == true) {
            holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isVisible = true
            env.setCheckBoxCanChooseOwn(holder.itemView.findViewById(Ids.checkbox), item)
        } else {
            holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isVisible = false
        }
        // Tapping the checkbox runs the row's click handler, so both taps follow the same
        // selection path.
        holder.itemView.findViewById<McCheckBox>(Ids.checkbox).setOnClickListener {
            holder.itemView.findViewById<ConstraintLayout>(Ids.surface_view).performClick()
        }

        // The lambda captures the item from this bind, so it must be reattached on every full
        // bind.
        holder.itemView.findViewById<ConstraintLayout>(Ids.surface_view).setOnClickListener {
            if (mGroupMemberItemClickListener == null) {
                return@setOnClickListener
            }
            // In single-select mode, or with no env, a tap is reported as a plain item click.
            if (env == null || (!env.isMultiple)) {
                mGroupMemberItemClickListener?.onItemClick(holder, item)
            } else {
                // When env.checkSelected returns false, the tap is dropped and neither the
                // checkbox nor the listener changes.
                if(!env.checkSelected(item)) {
                    return@setOnClickListener
                }
                // The box shows the opposite of current membership. The adapter never edits the
                // set itself, so the listener must update the env. Example: an item not yet in the
                // set becomes checked, and true is passed on.
                holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isChecked =
                        !env.getSelectedItemSet<SelectedItem>().contains(item)

                mGroupMemberItemClickListener?.onItemCheckChange(
                        holder,
                        item,
                        holder.itemView.findViewById<McCheckBox>(Ids.checkbox).isChecked
                )
            }

        }


        // Delete and set-admin are the buttons revealed by swiping the row.
        holder.itemView.findViewById<TextView>(Ids.delete_member_btn).setOnClickListener {
            mGroupMemberItemClickListener?.onItemDelete(holder, item)
        }
        holder.itemView.findViewById<TextView>(Ids.set_admin_btn).setOnClickListener {
            mGroupMemberItemClickListener?.onItemSetting(holder, item)
        }

    }

    /**
     * The swipe manager uses this id to find the SwipeLayout in each row.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe;
    }

    override fun openItem(position: Int) {
        mItemManger.openItem(position)
    }

    override fun closeItem(position: Int) {
        mItemManger.closeItem(position)
    }

    override fun closeAllExcept(layout: SwipeLayout?) {
        mItemManger.closeAllExcept(layout)
    }

    override fun closeAllItems() {
        mItemManger.closeAllItems()
    }

    override fun removeShownLayouts(layout: SwipeLayout?) {
        mItemManger.removeShownLayouts(layout)
    }

    override fun getOpenLayouts(): MutableList<SwipeLayout> {
        return mItemManger.openLayouts
    }

    override fun setMode(mode: Attributes.Mode?) {
        mItemManger.mode = mode
    }

    override fun getOpenItems(): MutableList<Int> {
        return mItemManger.openItems
    }

    override fun isOpen(position: Int): Boolean {
        return mItemManger.isOpen(position)
    }

    override fun getMode(): Attributes.Mode {
        return mItemManger.mode
    }

    /**
     * The holder caches no views, so every access looks up the view by id again.
     */
    class MemberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun hideLabel() {
            itemView.findViewById<McButton>(Ids.label).isVisible = false
        }

        /**
         * Restyles the shared label view with owner colors and text, since recycled rows may have
         * shown the admin style.
         */
        fun showOwnerLabel() {
            itemView.findViewById<McButton>(Ids.label)
                    .setTextColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.Y06))
            itemView.findViewById<McButton>(Ids.label)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.p_app_label_bg_group_master))
            itemView.findViewById<McButton>(Ids.label)
                    .setSelectedBackgroundColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.Y01))
            itemView.findViewById<McButton>(Ids.label).setText(R.string.p_contacts_group_owner)
            itemView.findViewById<McButton>(Ids.label).isVisible = true

        }

        /**
         * Same as the owner label, but with the admin colors and text.
         */
        fun showAdminLabel() {
            itemView.findViewById<McButton>(Ids.label)
                    .setTextColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.G06))
            itemView.findViewById<McButton>(Ids.label)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.p_app_label_bg_group_manager))
            itemView.findViewById<McButton>(Ids.label)
                    .setSelectedBackgroundColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.G01))
            itemView.findViewById<McButton>(Ids.label).setText(R.string.p_contacts_group_admin)
            itemView.findViewById<McButton>(Ids.label).isVisible = true

        }

    }
}

package com.drarezo.contacts.adapter

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.MemberSelectedItem

/**
 * Group members are the same item when their keys match; a row is redrawn when its member changed.
 * The env is the choose session the list belongs to.
 */
class DiffCallback(private val env: ChooseEnv?) : DiffUtil.ItemCallback<MemberSelectedItem>() {
    override fun areItemsTheSame(oldItem: MemberSelectedItem, newItem: MemberSelectedItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: MemberSelectedItem, newItem: MemberSelectedItem): Boolean = oldItem.member == newItem.member
}

package com.drarezo.contacts.adapter

import com.drarezo.contacts.choose.item.MemberSelectedItem

/**
 * Taps on the group member list: a member row, its check box, its swipe actions, and select-all.
 */
interface GroupMemberItemListener {
    fun onItemClick(holder: MemberAdapter2.MemberHolder, item: MemberSelectedItem)

    fun onItemCheckChange(holder: MemberAdapter2.MemberHolder, item: MemberSelectedItem, isChecked: Boolean)

    fun onItemDelete(holder: MemberAdapter2.MemberHolder, item: MemberSelectedItem)

    fun onItemSetting(holder: MemberAdapter2.MemberHolder, item: MemberSelectedItem)

    fun onSelectAllChanged(isChecked: Boolean)
}

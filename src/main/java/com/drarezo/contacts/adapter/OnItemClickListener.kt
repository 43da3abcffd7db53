/*
 * Callback for a tap on a member row, giving the holder and its item.
 */
package com.drarezo.contacts.adapter

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.contacts.choose.item.MemberSelectedItem

interface OnItemClickListener {
    fun onItemClick(holder: RecyclerView.ViewHolder, item: MemberSelectedItem)
}

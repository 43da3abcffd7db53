/*
 * Joins a search row adapter, a select-all adapter and a member list adapter into one RecyclerView
 * list, and gives the member rows sticky letter headers and section indexing. Positions are mapped
 * to member rows by subtracting the item counts of the two leading adapters. Headers and sections
 * come from the uppercased first character of each member's sortId. Members whose accountApp
 * equals the "group_assistant_app_key" string get their own header, and one item listener is
 * shared by all three sub-adapters.
 */
package com.drarezo.contacts.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.base.BaseApplication
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.util.StringUtils
import com.drarezo.widget.adapter.MergeAdapter
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter
import com.branoro.mmp2.R

import java.util.Locale
import java.util.TreeSet

class GroupMemberAdapter(val searchAdapter: SearchAdapter,
                         val selectAllAdapter: SelectAllAdapter,
                         val memberAdapter: MemberAdapter2) : MergeAdapter(searchAdapter, selectAllAdapter, memberAdapter), StickyRecyclerHeadersAdapter<GroupMemberAdapter.TitleViewHolder>, SectionIndexer {

    override fun getNumColumns(): Int {
        //默认值
        return 1
    }

    /**
     * For example, with one search row and one select-all row, position 2 maps to member index 0,
     * while positions 0 and 1 return null.
     */
    fun getItem(position: Int): MemberSelectedItem? {
        val i = position - selectAllAdapter.itemCount - searchAdapter.itemCount
        return if (i >= 0) {
            memberAdapter.currentList[i]
        } else null
    }

    /**
     * Rows that are not members return -1. A member's header id is the code of its header
     * character: a sortId of "li" gives 'L', which is 76, and all assistant-app members share '@'.
     */
    override fun getHeaderId(position: Int): Long {
        val data = getItem(position)
        return if (data == null) {
            (-1).toLong()
        } else {
            (if (TextUtils.equals(StringUtils.getStringByName(BaseApplication.getInstance(), "group_assistant_app_key"), data.member.accountApp)) {
                '@'
            } else {
                data.sortId().uppercase(Locale.getDefault())[0]
            }).code.toLong()
        }
    }

    /**
     * sectionIndex is matched against character codes, as getSectionForPosition returns them. With
     * three adapters, member index 0 maps to position 2, and -1 means no member starts with that
     * letter.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val memberSelectedItemList = memberAdapter.currentList
        for (i in 0 until memberSelectedItemList.size) {
            if (memberAdapter.currentList[i].sortId().uppercase(Locale.getDefault())[0].code == sectionIndex) {
                return i + adapters.size - 1
            }
        }
        return -1
    }

    /**
     * The role is compared as a string, so only roles sorting at or after "2" get their letter
     * code. Other members and non-member rows fall under '#'.
     */
    override fun getSectionForPosition(position: Int): Int {
        val data = getItem(position)
        if (data != null && data.member.role.compareTo("2") >= 0) {
            return data.sortId().uppercase(Locale.getDefault())[0].code
        }
        return '#'.code
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Assistant-app members show their whole sortId, and the rest show only the uppercased first
     * letter.
     */
    override fun onBindHeaderViewHolder(holder: TitleViewHolder, position: Int) {
        val data = getItem(position)
        if (data != null) {
            if (TextUtils.equals(StringUtils.getStringByName(BaseApplication.getInstance(), "group_assistant_app_key"), data.member.accountApp)) {
                (holder.itemView as TextView).text = data.sortId()
            } else {
                (holder.itemView as TextView).text = data.sortId().uppercase(Locale.getDefault())[0].toString()
            }
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.p_contacts_recycle_item_group_member_title, parent, false))
    }

    /**
     * Passes the same listener, which may be null, to each sub-adapter.
     */
    fun setGroupMemberItemListener(groupMemberListener: GroupMemberItemListener?) {
        searchAdapter.setGroupMemberItemListener(groupMemberListener)
        selectAllAdapter.setGroupMemberItemListener(groupMemberListener)
        memberAdapter.setGroupMemberItemListener(groupMemberListener)
    }

    override fun getSections(): Array<String> {
        // The TreeSet drops repeated letters and sorts them, so '#' (code 35) comes before the
        // uppercase letters.
        val sections = TreeSet<String>()
        sections.add(charArrayOf('#').concatToString())
        memberAdapter.currentList.forEach {
            if (!TextUtils.equals(StringUtils.getStringByName(BaseApplication.getInstance(), "group_assistant_app_key"), it.member.accountApp)) {
                val section = it.sortId().uppercase(Locale.getDefault()).substring(0, 1)
                sections.add(section)
            }
        }

        return sections.toTypedArray()
    }


}

/*
 * Shows the McSearchView passed to the constructor as the only row of a RecyclerView; binding does
 * nothing.
 */
package com.drarezo.contacts.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.widget.McSearchView

class SearchAdapter(private val searchView: McSearchView) : RecyclerView.Adapter<SearchAdapter.SearchHolder>() {

    private var mGroupMemberItemClickListener: GroupMemberItemListener? = null

    fun setGroupMemberItemListener(listener: GroupMemberItemListener?) {
        mGroupMemberItemClickListener = listener
    }

    /**
     * Every call wraps the same view instance. This relies on the single row count, so at most one
     * holder is needed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHolder {
        return SearchHolder(searchView)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: SearchHolder, position: Int) {

    }

    class SearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}

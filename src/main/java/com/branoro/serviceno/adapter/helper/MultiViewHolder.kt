/*
 * Binds a push that carries a message collection into a nested RecyclerView. Each bind builds a
 * fresh MultiMessageAdapter filled with the push's messages for the view's current locale. Row
 * clicks are routed to the holder's click listener together with the push. An optional
 * RecycledViewPool, passed through the second constructor, is shared with the nested list so its
 * row views can be reused.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.util.LocaleHelper
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import service.chat.multi.BaseTextMessageHolder
import service.chat.multi.MultiMessageAdapter

class MultiViewHolder : BaseTextMessageHolder {
    constructor(itemView: View) : super(itemView)

    constructor(itemView: View, recycledViewPool: RecyclerView.RecycledViewPool?) : this(itemView) {
        this.recycledViewPool = recycledViewPool
    }

    var recycledViewPool: RecyclerView.RecycledViewPool? = null

    override fun bindData(push: ServicePushInfo?, serviceInfo: ServiceInfo?, isResp: Boolean) {
        super.bindData(push, serviceInfo, isResp)
        // A null push or null collection returns early, so a reused holder keeps whatever adapter
        // it had from its previous bind.
        if (push == null || push.msgCollection == null) {
            return
        }
        val adapter = MultiMessageAdapter()
        // Adapts the adapter's two-argument callback by inserting the push as the middle argument.
        adapter.clickListener = { v, msgInfo -> clickListener?.invoke(v, push, msgInfo) }
        adapter.data = ArrayList(push.getCurrentMsgList(LocaleHelper.getLocale(itemView.context)))
        itemView.findViewById<RecyclerView>(R.id.mult_listview).adapter = adapter
        val context = itemView.context
        val linearLayoutManager = LinearLayoutManager(context)
        if (recycledViewPool != null) {
            // With a shared pool, this returns the nested list's children to that pool when it is
            // detached, so other holders can reuse them.
            linearLayoutManager.recycleChildrenOnDetach = true
            itemView.findViewById<RecyclerView>(R.id.mult_listview).setRecycledViewPool(recycledViewPool!!)
        }
        itemView.findViewById<RecyclerView>(R.id.mult_listview).layoutManager = linearLayoutManager
    }
}

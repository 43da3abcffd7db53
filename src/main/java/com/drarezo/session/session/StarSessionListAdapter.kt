/*
 * Adapts the session adapter for a mixed list of starred groups and contacts. Each row shows only
 * the star action, relabelled as delete-star, and the date is hidden when the session has no last
 * time. A contact row with an empty name has its title view passed to the application's profile
 * loader. This happens on full binds, contact binds and partial title changes. A click on the star
 * closes open items and then goes to the listener set through setOnActionClickListener.
 */
package com.drarezo.session.session

import android.view.View

import app.im.managers.ChatSessionManager

import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SidType
import com.drarezo.session.utils.V5SessionItemChange
import com.branoro.ConnectApplication
import com.branoro.mmp2.R

/**
 * 星标群跟联系人共同展示
 */
class StarSessionListAdapter : V5SessionAdapter(0) {

    override fun bindPartial(holder: SessionAdapterHolder, position: Int, change: V5SessionItemChange) {
        super.bindPartial(holder, position, change)
        if (change.titleChange()) {
            val session = getItem(position)
            val type = ChatSessionManager.getInstance().getType(session.sid)
            // The type comes from ChatSessionManager for the sid rather than from session.sidType,
            // and only unnamed contacts are loaded.
            if (session.name.isNullOrEmpty() && SidType.CONTACT == type) {
                holder.itemTitle.also {
                    ConnectApplication.getInstance().loadProfile(it, null, session.uid, session.appkey)
                }
            }
        }
    }

    override fun onBindContact(session: IMSession, holder: SessionAdapterHolder) {
        super.onBindContact(session, holder)
        if (session.name.isNullOrEmpty()) {
            holder.itemTitle.also {
                ConnectApplication.getInstance().loadProfile(it, null, session.uid, session.appkey)
            }
        }
    }

    override fun onBindSessionHolder(holder: SessionAdapterHolder, position: Int) {
        super.onBindSessionHolder(holder, position)
        val session = getItem(position)
        mItemManger.bindView(holder.itemView, position)
        holder.actionStar.setText(R.string.p_session_delete_star)
        holder.actionStar.setOnClickListener {
            closeAllItems()
            // The session is captured at bind time; with no listener set, a click only closes
            // items.
            mOnActionClickListener?.onViewClick(it, holder, session)
        }
        // A zero or negative last value hides the date view entirely.
        holder.itemDate.visibility = if (session.last > 0) View.VISIBLE else View.GONE
        if (session.name.isNullOrEmpty() && SidType.CONTACT == ChatSessionManager.getInstance().getType(session.sid)) {
            holder.itemTitle.also {
                ConnectApplication.getInstance().loadProfile(it, null, session.uid, session.appkey)
            }
        }
    }

    /**
     * The session and sidType are ignored, so every row gets the same star-only action set.
     */
    override fun setActionView(session: IMSession, holder: SessionAdapterHolder, sidType: SidType) {
        holder.actionSelect.visibility = View.GONE
        holder.actionDelete.visibility = View.GONE
        holder.actionStickyTop.visibility = View.GONE
        holder.actionStar.visibility = View.VISIBLE
    }

    /**
     * Only one listener is held, and each call to setOnActionClickListener replaces the previous
     * one.
     */
    private var mOnActionClickListener: OnActionClickListener? = null

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    interface OnActionClickListener {
        fun onViewClick(view: View, holder: SessionAdapterHolder, item: IMSession)
    }
}

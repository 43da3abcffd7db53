/*
 * Adapter of a session list that diffs each submitted list off the main thread with
 * AsyncListDiffer and binds two kinds of rows: sessions and the collapse row. A full bind sets the
 * icon, title, date, subtitle, pin state and swipe actions, and wires clicks to the callbacks held
 * by v5Operation, which also holds the check mode and the checked sessions. A partial bind redraws
 * only the parts named in the diff payloads. mItemManger from RecyclerSwipeAdapter keeps each
 * row's swipe state, and subclasses may override the contact icon, the swipe actions and the bind
 * methods.
 */
package com.drarezo.session.session

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.im.managers.AidUnreadManager
import app.im.managers.ChatSessionManager
import app.ui.binding.SessionCollapseItemBinding
import app.ui.binding.ViewSessionItemBinding
import com.branoro.ConnectApplication
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SidType
import com.drarezo.im.core.ImSessionCore
import com.drarezo.log.MLog
import com.drarezo.session.bean.SessionSubtextBean
import com.drarezo.session.bean.V5SessionBean
import com.drarezo.session.bean.V5SessionOperation
import com.drarezo.session.utils.V5SessionItemCallback
import com.drarezo.session.utils.V5SessionItemChange
import com.drarezo.util.TimeUtil
import com.drarezo.widget.badge.Badge
import io.reactivex.Observable

/**
 * Rows of a session list: one per session, plus the collapse row (CollapseFakeSession) that
 * SessionViewModel puts before the first unpinned session.
 */
open class V5SessionAdapter(val aidType: Int) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the check mode, the checked sessions and the item, option and unread-clearing
     * listeners that the rows call; it is built with this adapter.
     */
    val v5Operation = V5SessionOperation(this)

    /**
     * The differ, not the adapter, owns the list: getItem, getItemCount and currentList all read
     * differ.currentList, so they always agree with the last diff applied.
     */
    private val differ = AsyncListDiffer(this, V5SessionItemCallback())

    private var onStickySessionCollapseListener: OnStickySessionCollapseListener? = null

    val currentList: List<IMSession>
        get() = differ.currentList

    fun setOnStickySessionCollapseListener(listener: OnStickySessionCollapseListener?) {
        onStickySessionCollapseListener = listener
    }

    fun submitList(list: List<IMSession>) {
        // The diff runs in the background, so until it is done the adapter still reports the
        // previous list. AsyncListDiffer ignores a resubmission of the very same list object, so a
        // new list is needed to trigger a diff.
        differ.submitList(list)
    }

    fun getItem(position: Int): IMSession = differ.currentList[position]

    override fun getItemCount() = differ.currentList.size

    /**
     * The collapse row is recognised by its class, so the submitted list alone decides where it
     * appears.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) is CollapseFakeSession) TYPE_COLLAPSE else TYPE_SESSION

    /**
     * Every row layout must contain a view with the id swipe for the swipe manager to find.
     */
    override fun getSwipeLayoutResourceId(position: Int) = R.id.swipe

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_COLLAPSE) {
            SessionCollapseHolder(SessionCollapseItemBinding.inflate(inflater, parent, false))
        } else {
            SessionAdapterHolder(ViewSessionItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are applied only to session rows; a collapse row, or a bind without payloads,
        // falls through to the full bind. The payload list can hold several entries, which go
        // through V5SessionItemChange.merge, and each V5SessionItemChange that results is applied.
        if (holder is SessionAdapterHolder && payloads.isNotEmpty()) {
            for (change in V5SessionItemChange.merge(payloads)) {
                if (change is V5SessionItemChange) bindPartial(holder, position, change)
            }
            return
        }
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SessionAdapterHolder -> onBindSessionHolder(holder, position)
            is SessionCollapseHolder -> {
                val fake = getItem(position) as CollapseFakeSession
                // The selected state mirrors isCollapse so the layout can style both states, and
                // both strings are formatted with collapseCount, e.g. 3.
                holder.itemView.isSelected = fake.isCollapse
                holder.binding.description.text = holder.itemView.context.getString(
                    if (fake.isCollapse) R.string.p_session_collapse_session_count_format else R.string.p_session_collapse_session_desc,
                    fake.collapseCount
                )
                // The adapter does not flip the state itself; the row only changes once a new list
                // with a changed CollapseFakeSession is submitted.
                holder.itemView.setOnClickListener { onStickySessionCollapseListener?.onCollapseChange() }
            }
        }
    }

    open fun bindPartial(holder: SessionAdapterHolder, position: Int, change: V5SessionItemChange) {
        val session = getItem(position)
        // The type is looked up from the sid on each bind, so the icon, the title and the actions
        // follow ChatSessionManager's classification.
        val sidType = ChatSessionManager.getInstance().getType(session.sid)
        if (change.iconChange()) bindIcon(session, holder, sidType)
        if (change.titleChange()) bindTitle(session, holder, sidType)
        if (change.dateChange()) bindDate(session, holder)
        // A mute change goes to bindSubtitle because that method also shows the mute icon and
        // decides how the unread count is shown.
        if (change.subtitleChange() || change.isMuteChange()) bindSubtitle(session, holder)
        if (change.isTopChange()) {
            // Pinning changes both the sticky look and the pin action's text, so both are redrawn.
            holder.setSticky(session.isTop)
            setActionView(session, holder, sidType)
        }
    }

    open fun onBindSessionHolder(holder: SessionAdapterHolder, position: Int) {
        val session = getItem(position)
        val sidType = ChatSessionManager.getInstance().getType(session.sid)
        holder.clear()
        bindIcon(session, holder, sidType)
        bindTitle(session, holder, sidType)
        bindDate(session, holder)
        bindSubtitle(session, holder)
        holder.setSticky(session.isTop)
        setActionView(session, holder, sidType)

        // Check mode is read at bind time, so rows must be bound again when it toggles for the
        // checkbox and swipe state to follow.
        val checkMode = v5Operation.isCheckMode
        holder.checkboxLayout.visibility = if (checkMode) View.VISIBLE else View.GONE
        holder.checkbox.isChecked = v5Operation.checkList.contains(session)
        // Swiping is off in check mode, so a tap on the row only toggles its check.
        holder.swipeLayout.isSwipeEnabled = !checkMode
        holder.surfaceLayout.setOnClickListener {
            // The mode is read again when the click happens, not taken from bind time, so the tap
            // follows the current mode.
            if (v5Operation.isCheckMode) {
                // toggleCheck's result is put straight into the checkbox, so a toggle needs no
                // rebind.
                holder.checkbox.isChecked = v5Operation.toggleCheck(session)
            } else {
                v5Operation.onItemClickListener?.onItemClick(holder, session)
            }
        }
        for (option in listOf(holder.actionStar, holder.actionStickyTop, holder.actionDelete, holder.actionSelect, holder.actionMore)) {
            option.setOnClickListener {
                // Open swipe menus close before the callback runs. bindingAdapterPosition is
                // passed because the position given at bind time can be out of date after later
                // diffs.
                closeAllItems()
                v5Operation.onOptionClickListener?.onOptionClick(holder.swipeLayout, it, session, holder.bindingAdapterPosition)
            }
        }
        // Only a drag that ends in STATE_SUCCEED clears the unread count; every other drag state
        // is ignored.
        holder.setBadgeDragListener(Badge.OnDragStateChangedListener { dragState, _, _ ->
            if (dragState == Badge.OnDragStateChangedListener.STATE_SUCCEED) {
                v5Operation.clearUnReadListener?.onClearUnRead(holder, session)
            }
        })
        // Lets RecyclerSwipeAdapter restore this position's open or closed swipe state on a
        // recycled view.
        mItemManger.bindView(holder.itemView, position)
    }

    /** A one-to-one session may keep no name: its title then shows the contact's name from the organisation. */
    private fun bindTitle(session: IMSession, holder: SessionAdapterHolder, sidType: SidType) {
        holder.itemTitle.text = session.name
        // The name is set first even when it is empty, so a recycled title is overwritten before
        // loadProfile fills it from the contact's uid and appkey.
        if (session.name.isNullOrEmpty() && sidType == SidType.CONTACT) {
            ConnectApplication.getInstance().loadProfile(holder.itemTitle, null, session.uid, session.appkey)
        }
    }

    open fun onBindContact(session: IMSession, holder: SessionAdapterHolder) {
        GlideUtil.createContactHead(holder.itemIcon, session.uid, session.appkey)
    }

    /**
     * Shows the swipe actions a row of this type offers; the pin action reads pin or unpin.
     */
    open fun setActionView(session: IMSession, holder: SessionAdapterHolder, sidType: SidType) {
        holder.actionSelect.visibility = View.VISIBLE
        holder.actionDelete.visibility = View.VISIBLE
        holder.actionStickyTop.visibility = View.VISIBLE
        holder.actionStickyTop.setText(if (session.isTop) R.string.p_session_action_cancel_sticky_top else R.string.p_session_action_sticky_top)
        // Starring is offered only for contacts and group chats. The more action is hidden for
        // every type here, which subclasses can change by overriding.
        holder.actionStar.visibility = if (sidType == SidType.CONTACT || sidType == SidType.GROUPCHAT) View.VISIBLE else View.GONE
        holder.actionMore.visibility = View.GONE
    }

    /**
     * Deletes the checked sessions and their drafts, then clears the selection.
     */
    fun removeChecked() {
        // A copy is taken because the check list is cleared below, on the calling thread, while
        // the background loop may still be iterating.
        val sessions = v5Operation.checkList.toList()
        Observable.fromCallable {
            for (session in sessions) {
                AidUnreadManager.getInstance().delete(session.sid)
                V5SessionBean.getInstance().deleteDrafts(session.sid)
            }
            // The aid counts are refreshed once, after all the deletes, rather than once per
            // session.
            V5SessionBean.getInstance().refreshCountOfAid()
        }.subscribeOn(ImSessionCore.getInstance().scheduler)
            .subscribe({ AidUnreadManager.getInstance().notifyChanged() }) { MLog.e(it) }
        v5Operation.checkList.clear()
        v5Operation.notifyCheckChange()
    }

    private fun bindIcon(session: IMSession, holder: SessionAdapterHolder, sidType: SidType) {
        when (sidType) {
            // File transfer sessions get a contact head, like one-to-one chats.
            SidType.CONTACT, SidType.FILE_TRANSFER -> onBindContact(session, holder)
            SidType.GROUPCHAT -> GlideUtil.loadGroupHead(holder.itemIcon, session.icon)
            else -> if (!TextUtils.isEmpty(session.icon)) GlideUtil.loadHeadFromUrl(holder.itemIcon, session.icon)
        }
    }

    private fun bindDate(session: IMSession, holder: SessionAdapterHolder) {
        // A last time of 0 or less leaves the date blank.
        holder.itemDate.text = if (session.last > 0) TimeUtil.timeTransform(holder.itemView.context, session.last) else null
    }

    /**
     * A draft wins over the last message, which is read from the message itself (kept subtitles
     * lag behind deletes). A muted session shows a dot instead of its count.
     */
    private fun bindSubtitle(session: IMSession, holder: SessionAdapterHolder) {
        val context = holder.itemView.context
        holder.itemSubtitle.text = when {
            !TextUtils.isEmpty(session.draft) -> context.getString(R.string.p_session_draft_format, session.draft)
            session.message != null -> SessionSubtextBean.getSessionSubtext(context, session.message)
            !TextUtils.isEmpty(session.subTitle) -> session.subTitle
            else -> null
        }
        holder.itemMute.visibility = if (session.isMute) View.VISIBLE else View.INVISIBLE
        // Muted with 5 unread gives -1, unmuted with 5 gives 5, and muted with 0 gives 0.
        holder.setUnread(if (session.isMute && session.unread > 0) -1 else session.unread)
    }

    companion object {
        const val TYPE_SESSION = 0
        const val TYPE_COLLAPSE = 1
    }
}

/*
 * Shows the conversation list for one aid type in a RecyclerView whose ConcatAdapter puts a
 * one-line tip header before the session rows, which come from the activity-scoped
 * SessionViewModel's sessionList flow. Row callbacks for the unread badge and the swipe menu
 * (delete, multi-select, pin, star) call back here: data work runs on Rx schedulers, and an
 * analytics event is chosen by the session's sid type and this fragment's filterType. Multi-select
 * is driven by the view model's isMultiMode flow. Entering it hides the header and shows a bottom
 * action bar in the activity's main container, and leaving it hides the bar and restores the
 * header. A bar for collapsing pinned sessions is shown only while the last visible row lies
 * inside the pinned block and the pinned rows are taller than the list. Event-bus read and mode
 * events refresh unread counts, and a time-zone broadcast rebinds every row.
 */
package com.drarezo.session.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.drarezo.base.BaseApplication
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.core.ImSessionCore
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.bean.V5SessionBean
import com.drarezo.session.bean.V5SessionOperation
import com.drarezo.session.fragment.OnSessionItemClickListener
import com.drarezo.session.utils.V5SessionLayoutManager
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.McEmptyLayout
import com.branoro.ConnectApplication
import com.branoro.adapter.HeaderAdapter
import com.branoro.commonui.event.SessionUpdateReadEvent
import com.branoro.core.impl.Organization
import com.branoro.events.ContactChangeEvent
import com.branoro.events.RecModeChangeEvent
import com.branoro.fragment.McBaseFragment
import com.branoro.mmp2.R
import com.exmidea.R as ExR
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.AidUnreadManager
import app.im.managers.ChatSessionManager
import app.im.managers.GroupManagerProvider
import app.im.managers.MessageSender
import app.ui.binding.PSessionSessionActionBottomBinding
import app.ui.session.databinding.V5SessionFragmentBinding
import app.ui.util.SidUtils
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class V5SessionFragment : McBaseFragment() {
    /**
     * Set in onCreateView; it stays null before that, so the binding getter throws until the view
     * exists.
     */
    private var _binding: V5SessionFragmentBinding? = null
    /**
     * The `!!` throws a NullPointerException on access before onCreateView, including from the
     * lazy header adapter, which inflates against binding.recycleView.
     */
    val binding: V5SessionFragmentBinding
        get() = _binding!!

    /**
     * Lazy because createHeaderAdapter needs binding.recycleView as the inflation parent, so it
     * must first be read after onCreateView; onViewCreated does this through mConcatAdapter.
     */
    val mHeaderViewAdapter: RecyclerView.Adapter<*> by lazy {
        createHeaderAdapter()
    }
    /**
     * Built once by the overridable createSessionAdapter, with every row listener attached before
     * the list is first submitted.
     */
    val mSessionListAdapter: V5SessionAdapter by lazy {
        createSessionAdapter()
    }
    /**
     * Header first, then sessions, so concat position 0 is the header while it is attached;
     * setShowHeaderView removes it and re-adds it at index 0.
     */
    val mConcatAdapter: ConcatAdapter by lazy {
        createConcatAdapter()
    }
    /**
     * This layout manager reports each finished layout pass, and onViewCreated uses that to
     * re-check the collapse bar.
     */
    val mLayoutManager: V5SessionLayoutManager by lazy {
        V5SessionLayoutManager(requireContext())
    }
    /**
     * Built with this fragment's aidType, so clicks are handled for the same aid type that the
     * list shows.
     */
    private val mOnSessionItemClickListener by lazy {
        OnSessionItemClickListener(aidType)
    }
    /**
     * Called when the user clears a row's unread badge from the row itself.
     */
    private val mClearUnReadListener by lazy {
        object : V5SessionOperation.ClearUnReadListener {
            override fun onClearUnRead(holder: SessionAdapterHolder, session: IMSession) {
                // With no network the cleared badge is put back to session.unread and a toast is
                // shown; nothing is written, so the view and the stored state stay in step.
                if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
                    holder.setUnread(session.unread)
                    ToastUtils.showShort(
                        BaseApplication.getInstance(),
                        R.string.p_session_session_read_no_network_tip
                    )
                    return
                }
                // Connected: the single session's read state is updated through the shared session
                // bean with true as the first flag.
                V5SessionBean.getInstance().updateReadState(true, session)
            }
        }
    }
    /**
     * Handles taps on a row's swipe-menu buttons by view id, matching ids from both resource
     * packages.
     */
    private val mOnOptionClickListener by lazy {
        object : V5SessionOperation.OnOptionClickListener {
            override fun onOptionClick(swipeLayout: SwipeLayout, optionItem: View, session: IMSession, position: Int) {
                // Read once before the switch; for delete and pin it decides between the
                // service-number assistant payload and the filter-based payloads.
                val type = ChatSessionManager.getInstance().getType(session.sid)
                when (optionItem.id) {
                    R.id.action_delete -> {
                        // The delete runs asynchronously, and the analytics below are logged
                        // straight away, without waiting for it to finish.
                        deleteSession(session)
                        // A service-number session always gets the assistant-page event, whatever
                        // the filter; other sessions are logged by filterType, and filters other
                        // than SERVICE_NO and ALL log nothing.
                        if (type == SidType.SERVICE_NO) {
                            AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                putString("module_name1", "插件")
                                putString("module_name2", "服务号助手")
                                putString("page_name", "服务号助手")
                                putString("page_eng_name", "page_subscription_assistant")
                                putString("object_type", "subscription")
                                putString("object_name", session.name)
                                putString("object_id", session.sid)
                                putString("element_id", "click_button_delete")
                                putString("element_content", "删除")
                                putString("unique_id", "70000013")
                            })
                        } else {
                            when (filterType) {
                                SessionFilterType.SERVICE_NO -> {
                                    // This payload reports the sid converted by
                                    // SidUtils.toObjectId, while the assistant payload above sends
                                    // the raw sid.
                                    val sessionId = SidUtils.toObjectId(session.sid)
                                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                        putString("module_name1", "消息")
                                        putString("module_name2", "会话筛选")
                                        putString("module_name3", "服务号")
                                        putString("page_name", "服务号")
                                        putString("page_eng_name", "page_subscription")
                                        putString("element_id", "click_button_delete")
                                        putString("element_content", "删除")
                                        putString("object_type", "subscription")
                                        putString("object_name", session.name)
                                        putString("object_id", sessionId)
                                        putString("unique_id", "10000079")
                                    })
                                }

                                // The ALL-list payload carries no object fields, only the page and
                                // the button.
                                SessionFilterType.ALL -> {
                                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                        putString("module_name1", "消息")
                                        putString("module_name2", "会话列表")
                                        putString("page_name", "消息")
                                        putString("page_eng_name", "page_message")
                                        putString("element_id", "click_button_delete")
                                        putString("element_content", "删除")
                                        putString("unique_id", "10000316")
                                    })
                                }

                                else -> {}
                            }
                        }
                    }

                    R.id.action_more -> {
                        showMoreAction(session)
                    }

                    ExR.id.action_select -> {
                        // Only flips the shared flag; the isMultiMode collector in onViewCreated
                        // then calls handleMultiCheck and invalidates the menu, so no multi-select
                        // UI work happens here.
                        sessionViewModel.isMultiMode.value = true
                        when (filterType) {
                            SessionFilterType.SERVICE_NO -> {
                                val sessionId = SidUtils.toObjectId(session.sid)
                                AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                    putString("module_name1", "消息")
                                    putString("module_name2", "会话筛选")
                                    putString("module_name3", "服务号")
                                    putString("page_name", "服务号")
                                    putString("page_eng_name", "page_subscription")
                                    putString("element_id", "click_button_multiselect")
                                    putString("element_content", "多选")
                                    putString("object_type", "subscription")
                                    putString("object_name", session.name)
                                    putString("object_id", sessionId)
                                    putString("unique_id", "10000078")
                                })
                            }
                            SessionFilterType.ALL -> {
                                AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                    putString("module_name1", "消息")
                                    putString("module_name2", "会话列表")
                                    putString("page_name", "消息")
                                    putString("page_eng_name", "page_message")
                                    putString("element_id", "click_button_multiselect")
                                    putString("element_content", "多选")
                                    putString("unique_id", "10000310")
                                })
                            }
                            else -> {}
                        }
                    }

                    R.id.action_sticky_top -> {
                        // The requested pin state is the inverse of the session's current isTop
                        // flag.
                        AidUnreadManager.getInstance().toggleTopSession(session.sid, !session.isTop)
                        // Only this false-isTop branch logs anything, with the same payload choice
                        // by sid type and filter as delete; the unpin path sends no analytics.
                        if (!session.isTop) {
                            if (type == SidType.SERVICE_NO) {
                                AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                    putString("module_name1", "插件")
                                    putString("module_name2", "服务号助手")
                                    putString("page_name", "服务号助手")
                                    putString("page_eng_name", "page_subscription_assistant")
                                    putString("object_type", "subscription")
                                    putString("object_name", session.name)
                                    putString("object_id", session.sid)
                                    putString("element_id", "click_button_top")
                                    putString("element_content", "置顶")
                                    putString("unique_id", "70000012")
                                })
                            } else {
                                when (filterType) {
                                    SessionFilterType.SERVICE_NO -> {
                                        val sessionId = SidUtils.toObjectId(session.sid)
                                        AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                            putString("module_name1", "消息")
                                            putString("module_name2", "会话筛选")
                                            putString("module_name3", "服务号")
                                            putString("page_name", "服务号")
                                            putString("page_eng_name", "page_subscription")
                                            putString("element_id", "click_button_top")
                                            putString("element_content", "置顶")
                                            putString("object_type", "subscription")
                                            putString("object_name", session.name)
                                            putString("object_id", sessionId)
                                            putString("unique_id", "10000077")
                                        })
                                    }
                                    SessionFilterType.ALL -> {
                                        AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                                            putString("module_name1", "消息")
                                            putString("module_name2", "会话列表")
                                            putString("page_name", "消息")
                                            putString("page_eng_name", "page_message")
                                            putString("element_id", "click_button_top")
                                            putString("element_content", "置顶")
                                            putString("unique_id", "10000315")
                                        })
                                    }

                                    else -> {}
                                }
                            }

                        }
                    }

                    R.id.action_star -> {
                        // A group or a contact is starred asynchronously; see starSession.
                        starSession(session)
                    }
                }
            }
        }
    }

    /**
     * One toggle shared by pinned rows in the adapter and the collapse bar's click.
     */
    private val mOnStickySessionCollapseListener by lazy {
        object : OnStickySessionCollapseListener {
            override fun onCollapseChange() {
                // Flips the flag; bindCollapseLayout reads it to set the bar's selected state and
                // its text.
                sessionViewModel.isCollapseSticky.value = !sessionViewModel.isCollapseSticky.value
            }
        }
    }

    /**
     * Shared with the host activity, so every fragment in it sees the same isMultiMode, lists and
     * collapse flags. The factory gets this fragment's aidType and filterType, but ViewModel
     * providers use a factory only when the activity has no instance yet.
     */
    val sessionViewModel: SessionViewModel by activityViewModels {
        SessionViewModelFactory(requireActivity().application, aidType, filterType)
    }
    /**
     * Pixel height of one session row, used to estimate whether the pinned rows overflow the
     * visible list.
     */
    private val sessionItemHeight: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.p_session_session_item_height)
    }

    /**
     * The "aid_type" argument. Values 1 and 2 pick the header tip text in createHeaderAdapter.
     * Any other value, including the default 0, keeps the layout's own text.
     */
    open val aidType: Int
        get() = arguments?.getInt("aid_type") ?: 0

    /**
     * The base list reports ALL; subclasses override this to pick other analytics payloads.
     */
    open val filterType: SessionFilterType
        get() = SessionFilterType.ALL

    open fun createConcatAdapter(): ConcatAdapter {
        // The order matters: the header must be first to sit at concat position 0, which
        // onViewCreated measures as the header.
        return ConcatAdapter(mHeaderViewAdapter, mSessionListAdapter)
    }

    open fun createHeaderAdapter(): RecyclerView.Adapter<*> {
        // Inflated with the RecyclerView as parent for its layout params but not attached; the
        // cast needs the layout's root view to be a TextView.
        val view: TextView =
            LayoutInflater.from(context).inflate(R.layout.mc_aid_tips_top, binding.recycleView, false) as TextView
        when (aidType) {
            1 -> view.setText(R.string.session_group_aid_tips)
            2 -> view.setText(R.string.session_sn_aid_tips)
        }
        // Wrapped as a one-item adapter so the tip scrolls with the sessions and can be removed
        // during multi-select.
        return HeaderAdapter.HeaderItemAdapter(view)
    }

    open fun createSessionAdapter(): V5SessionAdapter {
        // v5Operation holds the row listeners and the multi-select state, which handleMultiCheck
        // reads later.
        val adapter = V5SessionAdapter(aidType)
        adapter.v5Operation.setOnItemClickListener(mOnSessionItemClickListener)
        adapter.v5Operation.setClearUnReadListener(mClearUnReadListener)
        adapter.v5Operation.setOnOptionClickListener(mOnOptionClickListener)
        adapter.setOnStickySessionCollapseListener(mOnStickySessionCollapseListener)
        return adapter
    }

    private fun showMoreAction(session: IMSession) {

    }

    /**
     * Returns true when a session should be left out. It stays only if it passes the view model's
     * filterType, not this fragment's filterType property, and its aidType equals this fragment's.
     */
    fun filter(session: IMSession): Boolean {
        val type = ChatSessionManager.getInstance().getType(session.sid)
        val sidTypeFilter = when (sessionViewModel.filterType) {
            // Each branch is true when the session fails that filter, for example UNREAD with
            // unread 0, or GROUP for any sid that is not a group chat; other filters never fail
            // here.
            SessionFilterType.UNREAD -> session.unread <= 0
            SessionFilterType.GROUP -> type != SidType.GROUPCHAT
            SessionFilterType.SERVICE_NO -> type != SidType.SERVICE_NO
            else -> false
        }
        // Example: UNREAD filter, unread 2 and a matching aidType gives sidTypeFilter false, so
        // the result is false and the session is kept; with unread 0, or a different aidType, it
        // is true.
        return !(!sidTypeFilter && session.aidType == aidType)
    }

    /**
     * Enters multi-select: hides the header, which also turns off sticky collapsing, then finds or
     * adds the bottom bar, wires its three buttons, resets their states and turns on row check
     * boxes.
     */
    open fun handleMultiCheck() {
        setShowHeaderView(false)
        val mainContentView: ViewGroup? = activity?.findViewById(R.id.main)
        var actionModeBottomView = mainContentView?.findViewById<View>(R.id.session_action_mode_bottom)
        // The first entry inflates the bar into R.id.main, which must exist and be a FrameLayout
        // for the cast; later entries find the same view by id, show it again and re-set its
        // listeners.
        val actionModeBottomBinding = if (actionModeBottomView == null) {
            PSessionSessionActionBottomBinding.inflate(layoutInflater, mainContentView, false).also {
                val params = it.root.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.BOTTOM
                mainContentView!!.addView(it.root, params)
            }
        } else {
            actionModeBottomView.visibility = View.VISIBLE
            PSessionSessionActionBottomBinding.bind(actionModeBottomView)
        }
        actionModeBottomBinding.actionSelect.setOnClickListener {
            // Selects all when none are checked or fewer than all rows are: 3 of 5 checked selects
            // all, while 5 of 5 clears the selection.
            mSessionListAdapter.v5Operation.selectAll(
                mSessionListAdapter.v5Operation.checkList.isEmpty()
                        || mSessionListAdapter.v5Operation.checkList.size < mSessionListAdapter.itemCount
            )
            // The select-all event is logged on every tap, whichever way the selection went.
            when(filterType) {
                SessionFilterType.SERVICE_NO -> {
                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话筛选")
                        putString("module_name3", "服务号")
                        putString("page_name", "服务号")
                        putString("page_eng_name", "page_subscription")
                        putString("element_id", "click_button_allchoose")
                        putString("element_content", "多选_全选")
                        putString("object_type", "subscription")
                        putString("unique_id", "10000081")
                    })
                }
                SessionFilterType.ALL -> {
                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话列表")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_allchoose")
                        putString("element_content", "多选_全选")
                        putString("unique_id", "10000312")
                    })
                }
                else -> {}
            }
        }
        actionModeBottomBinding.actionRemark.setOnClickListener {
            // Acts only while the button is selected, which the multi-check listener allows when a
            // checked session has unread messages; the analytics below are logged on any tap.
            if (it.isSelected) {
                // Updates all checked sessions in one call with false as the first flag, unlike
                // the single-row badge clear, then clears the selection.
                V5SessionBean.getInstance().updateReadState(false, *mSessionListAdapter.v5Operation.checkList.toTypedArray())
                mSessionListAdapter.v5Operation.selectAll(false)
            }
            when(filterType) {
                SessionFilterType.SERVICE_NO -> {
                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话筛选")
                        putString("module_name3", "服务号")
                        putString("page_name", "服务号")
                        putString("page_eng_name", "page_subscription")
                        putString("element_id", "click_button_markread")
                        putString("element_content", "多选_标记为已读")
                        putString("object_type", "subscription")
                        putString("unique_id", "10000083")
                    })
                }
                SessionFilterType.ALL -> {
                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话列表")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_markread")
                        putString("element_content", "多选_标记为已读")
                        putString("unique_id", "10000314")
                    })
                }
                else -> {}
            }
        }
        actionModeBottomBinding.actionDelete.setOnClickListener {
            // Acts only while some row is checked; the read button is deselected before the
            // checked rows are removed.
            if (it.isSelected) {
                actionModeBottomBinding.actionRemark.isSelected = false
                mSessionListAdapter.removeChecked()
            }
            when(filterType) {
                SessionFilterType.SERVICE_NO -> {
                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话筛选")
                        putString("module_name3", "服务号")
                        putString("page_name", "服务号")
                        putString("page_eng_name", "page_subscription")
                        putString("element_id", "click_button_delete")
                        putString("element_content", "多选_删除")
                        putString("object_type", "subscription")
                        putString("unique_id", "10000082")
                    })
                }
                SessionFilterType.ALL -> {
                    AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话列表")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_delete")
                        putString("element_content", "多选_删除")
                        putString("unique_id", "10000313")
                    })
                }
                else -> {}
            }
        }
        // Reset on every entry, because the bar may be a reused view still holding the previous
        // session's states.
        actionModeBottomBinding.actionSelect.setText(R.string.p_session_select_all)
        actionModeBottomBinding.actionSelect.isChecked = false
        actionModeBottomBinding.actionRemark.isSelected = false
        actionModeBottomBinding.actionDelete.isSelected = false
        // The adapter reports each change to the checked set. Delete is enabled when the set is
        // not empty, read when it is not empty and unreadCount is above zero, and select-all flips
        // its check and label when every row is checked.
        mSessionListAdapter.v5Operation.setMultiCheckListener(object : V5SessionOperation.MultiCheckListener {
            override fun onChange(checkSet: HashSet<IMSession>, unreadCount: Int) {
                actionModeBottomBinding.actionDelete.isSelected = checkSet.isNotEmpty()
                actionModeBottomBinding.actionRemark.isSelected = checkSet.isNotEmpty() && unreadCount > 0
                // itemCount here is the session adapter's, not the concat adapter's, so the header
                // is never counted; 5 checked of 5 rows shows the unselect-all label.
                if (checkSet.size == mSessionListAdapter.itemCount) {
                    actionModeBottomBinding.actionSelect.isChecked = true
                    actionModeBottomBinding.actionSelect.setText(R.string.p_session_unselect_all)
                } else {
                    actionModeBottomBinding.actionSelect.isChecked = false
                    actionModeBottomBinding.actionSelect.setText(R.string.p_session_select_all)
                }
            }
        })
        // Posted, so check boxes are turned on in a later pass of the main thread, after the
        // header removal above has been sent to the RecyclerView.
        binding.recycleView.post {
            mSessionListAdapter.v5Operation.enableCheck(true)
        }
    }

    /**
     * Leaves multi-select: hides the bar, unchecks select-all, turns off row checks, restores the
     * header on a later pass and logs the finish event.
     */
    open fun multiDone() {
        val actionModeBottomBinding = activity?.findViewById<View>(R.id.session_action_mode_bottom)
        actionModeBottomBinding?.visibility = View.GONE
        // Only the select check box is reset here; the next handleMultiCheck resets the label and
        // the other two buttons.
        actionModeBottomBinding?.findViewById<CheckBox>(ExR.id.action_select)?.apply { isChecked = false }
        mSessionListAdapter.v5Operation.enableCheck(false)
        binding.recycleView.post {
            // Re-adding the header also turns sticky collapsing back on.
            setShowHeaderView(true)
        }
        when(filterType) {
            SessionFilterType.SERVICE_NO -> {
                AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                    putString("module_name1", "消息")
                    putString("module_name2", "会话筛选")
                    putString("module_name3", "服务号")
                    putString("page_name", "服务号")
                    putString("page_eng_name", "page_subscription")
                    putString("element_id", "click_button_finish")
                    putString("element_content", "多选_完成")
                    putString("object_type", "subscription")
                    putString("unique_id", "10000080")
                })
            }
            SessionFilterType.ALL -> {
                AnalyticsTracker.track("user_behavior_event", Bundle().apply {
                    putString("module_name1", "消息")
                    putString("module_name2", "会话列表")
                    putString("page_name", "消息")
                    putString("page_eng_name", "page_message")
                    putString("element_id", "click_button_finish")
                    putString("element_content", "多选_完成")
                    putString("unique_id", "10000311")
                })
            }
            else -> {}
        }
    }

    override fun onBackPressed(): Boolean {
        // Back first leaves multi-select and is consumed; the isMultiMode collector then runs
        // multiDone.
        if (sessionViewModel.isMultiMode.value) {
            sessionViewModel.isMultiMode.value = false
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is rebuilt from nothing each time: in multi-select the only item is Done, and
        // otherwise it stays empty. The isMultiMode collector invalidates it on each change.
        menu.clear()
        if (sessionViewModel.isMultiMode.value) {
            val newColor = ContextCompat.getColor(requireContext(), ExR.color.A06)
            val doneMenuTitle = SpannableString(getString(R.string.p_session_done))
            // The color and the text size each cover the whole title, from 0 to its length.
            doneMenuTitle.setSpan(ForegroundColorSpan(newColor), 0, doneMenuTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            doneMenuTitle.setSpan(
                AbsoluteSizeSpan(resources.getDimensionPixelSize(ExR.dimen.mc_px_16)),
                0, doneMenuTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            menu.add(0, R.id.action_done, 1, doneMenuTitle)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // All later uses of binding depend on this assignment.
        _binding = V5SessionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The lazy layout manager outlives the view, and a RecyclerView layout manager cannot be
        // set on a new RecyclerView while still attached to an old one, so it is detached here
        // before the next onViewCreated sets it again.
        binding.recycleView.layoutManager = null
        super.onDestroyView()
        // Unregisters the time-zone receiver that onViewCreated registered on the same activity.
        receiver?.apply {
            requireActivity().unregisterReceiver(this)
        }
    }

    /**
     * EventBus delivers this on a background thread; the work is then moved to the IM session
     * scheduler, and failures are only logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: SessionUpdateReadEvent) {
        //读标记
        Observable.fromCallable {
            // Calls hasMineRead for the event's sid with the app's getLastName() and false, then
            // asks the unread manager to notify its listeners.
            MessageSender.getInstance().hasMineRead(event.sid, ConnectApplication.getInstance().getLastName(), false)
            AidUnreadManager.getInstance().notifyChanged()
        }.subscribeOn(ImSessionCore.getInstance().scheduler)
            .subscribe(Functions.emptyConsumer()) { e: Throwable? -> MLog.e(e) }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: RecModeChangeEvent) {
        // A rec-mode change only triggers an unread refresh notification.
        AidUnreadManager.getInstance().notifyChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // Done only clears the flag; the isMultiMode collector hides the bar and rebuilds the
            // menu.
            sessionViewModel.isMultiMode.value = false
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on the IM session scheduler. It removes the sid from the unread manager, deletes its
     * drafts and recounts the aid counters, and listeners are notified only if all three succeed.
     */
    private fun deleteSession(session: IMSession) {
        Observable.fromCallable {
            AidUnreadManager.getInstance().delete(session.sid)
            V5SessionBean.getInstance().deleteDrafts(session.sid)
            V5SessionBean.getInstance().refreshCountOfAid()
            return@fromCallable
        }.subscribeOn(ImSessionCore.getInstance().scheduler)
            .compose(this.bindToLifecycle())
            .subscribe({
               // With no observeOn this runs on the IM session scheduler thread, not the main
               // thread.
               AidUnreadManager.getInstance().notifyChanged()
            }) { throwable: Throwable ->
                MLog.e(throwable)
            }
    }

    private fun starSession(session: IMSession) {
        // A group joins the star category as the group settings' star switch does; a contact is
        // added to the starred contacts as the contact card's Follow does.
        val star: Observable<*> = if (ChatSessionManager.getInstance().getType(session.sid) == SidType.GROUPCHAT) {
            // The team lookup runs first, and concatMap passes its result to addCategory only
            // after the lookup has finished.
            Observable.fromCallable { GroupManagerProvider.getInstance().getTeam(session.sid) }
                .concatMap { GroupManagerProvider.getInstance().addCategory(it) }
        } else {
            // Passes the current user's app key and uid, then the session's uid and app key.
            Organization.getInstance(requireContext()).orgClient
                .addContact(MucSdk.appKey(), MucSdk.uid(), session.uid, session.appkey, null)
                .map {
                    // A successful result posts an AddContactEvent; the result is passed on
                    // unchanged either way.
                    if (it.isSuccess) {
                        EventBus.getDefault().post(ContactChangeEvent.AddContactEvent())
                    }
                    it
                }
        }
        // Both branches run on the IO scheduler, with the result ignored and errors logged, and
        // are disposed with the fragment lifecycle.
        star.subscribeOn(Schedulers.io())
            .compose(this.bindToLifecycle())
            .subscribe(Functions.emptyConsumer()) { e: Throwable -> MLog.e(e) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty view is bound before the adapter is set, so it is tracking the session adapter
        // from the first submitted list.
        setEmptyView()
        binding.recycleView.layoutManager = mLayoutManager
        // initialise the shared view model
        sessionViewModel
        binding.recycleView.adapter = mConcatAdapter
        // Each finished layout re-checks the collapse bar, since which row is last visible may
        // have changed.
        mLayoutManager.setOnLayoutCompleteListener(object : V5SessionLayoutManager.OnLayoutCompleteListener {
            override fun onLayoutComplete() {
                setShowCollapseLayout(binding.recycleView)
            }
        })
        // A one-shot listener: on the first layout change it measures the header, removes itself,
        // and then keeps recomputing showCollapseSticky from stickySessionCount.
        binding.recycleView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Position 0 is the header while it is attached; with no laid-out holder the
                // height counts as 0.
                val headerHeight = binding.recycleView.findViewHolderForAdapterPosition(0)?.itemView?.height ?: 0
                binding.recycleView.removeOnLayoutChangeListener(this)
                viewLifecycleOwner.lifecycleScope.launch {
                    sessionViewModel.stickySessionCount.collect {
                        // Example: 72 px rows, a 1000 px list and a 40 px header leave 960 px, so
                        // 13 pinned rows (936 px) give false and 14 (1008 px) give true. A list of
                        // height 0 always gives false.
                        sessionViewModel.showCollapseSticky.value = binding.recycleView.height > 0 &&
                                sessionItemHeight * it > binding.recycleView.height - headerHeight

                    }
                }
            }
        })
        binding.recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling changes the last visible row, so the collapse bar is re-checked.
                setShowCollapseLayout(recyclerView)
            }
        })
        viewLifecycleOwner.lifecycleScope.launch {
            sessionViewModel.sessionList.collect {
                // The collapse bar text is refreshed after each list, since the collapsed pinned
                // count may have changed.
                mSessionListAdapter.submitList(it)
                 bindCollapseLayout()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // drop(1) skips the first value collected, so a recreated view does not call
            // handleMultiCheck or multiDone for the state it starts in; only later changes do.
            sessionViewModel.isMultiMode.drop(1).collect {
                activity?.invalidateOptionsMenu()
                if (it) {
                    handleMultiCheck()
                } else {
                    multiDone()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            sessionViewModel.showCollapseLayout.collect {
                // Posted so that the bar's text and its visibility are set together in a later
                // pass of the main thread.
                binding.collapseLayout.root.post {
                    bindCollapseLayout()
                    binding.collapseLayout.root.visibility = if (it) View.VISIBLE else View.GONE
                }
            }
        }
        binding.collapseLayout.root.setOnClickListener {
            // Same toggle as the pinned rows' collapse control.
            mOnStickySessionCollapseListener.onCollapseChange()
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Every row rebinds when the device time zone changes.
                mSessionListAdapter.notifyDataSetChanged()
            }
        }
        // Registered against the activity, so onDestroyView must unregister it from the same
        // activity.
        requireActivity().registerReceiver(receiver, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    open fun setEmptyView() {
        // The empty state watches only the session adapter, so the header row never hides it; it
        // shows the no-session tip and icon with a top padding from the mc_px_40 dimension.
        McEmptyLayout.bindTarget(binding.recycleView)
            .bindAdapter(mSessionListAdapter)
            .padding(0, requireContext().resources.getDimensionPixelSize(ExR.dimen.mc_px_40), 0, 0)
            .requestShowTargetView()
            .setStateAppearance(0, R.string.p_session_no_session_tip, R.drawable.mc_ic_empty_layout_no_session)
    }

    /**
     * The header and sticky collapsing are switched together: both are off during multi-select and
     * both are back on afterwards.
     */
    open fun setShowHeaderView(visible: Boolean) {
        if (visible) {
            // Index 0 puts the header back ahead of the sessions, matching the order from
            // createConcatAdapter.
            mConcatAdapter.addAdapter(0, mHeaderViewAdapter)
            sessionViewModel.enableCollapseSticky.value = true
        } else {
            mConcatAdapter.removeAdapter(mHeaderViewAdapter)
            sessionViewModel.enableCollapseSticky.value = false
        }
    }

    private var receiver: BroadcastReceiver? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the fragment is attached but no longer visible to the user, open swipe menus are
        // closed so none stays open when it is shown again.
        if (isAdded && !isVisibleToUser) {
            mSessionListAdapter.closeAllItems()
        }
    }

    /**
     * Posted to the bar's next main-thread pass. The bar is selected while pinned sessions are
     * collapsed, and its text is the count format when the collapsed count is above zero, the
     * empty text at zero, or the expand text when not collapsed.
     */
    private fun bindCollapseLayout() {
        binding.collapseLayout.root.post {
            binding.collapseLayout.root.isSelected = sessionViewModel.isCollapseSticky.value
            if (sessionViewModel.isCollapseSticky.value) {
                if (sessionViewModel.collapseStickySessionCount > 0) {
                    binding.collapseLayout.description.text = getString(
                        R.string.p_session_collapse_session_count_format,
                        sessionViewModel.collapseStickySessionCount
                    )
                } else {
                    binding.collapseLayout.description.text = getString(
                        R.string.p_session_collapse_session_empty_desc
                    )
                }
            } else {
                binding.collapseLayout.description.text = getString(R.string.p_session_collapse_session_desc)
            }
        }
    }

    /**
     * Shows the collapse bar only when the list is not showing its last row, the last visible row
     * is a session or collapse row within the pinned block, and both enableCollapseSticky and
     * showCollapseSticky hold; every other case hides it.
     */
    private fun setShowCollapseLayout(recyclerView: RecyclerView) {
        val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
        // If the last concat row is visible, the bar is hidden: with 20 items and the last visible
        // at position 19 it goes straight to false.
        if (!(lastVisibleItemPosition >= mConcatAdapter.itemCount - 1)) {
            val viewHolder = recyclerView.findViewHolderForLayoutPosition(lastVisibleItemPosition)
            // A header row, or no holder at all, falls through to hiding the bar.
            if (viewHolder is SessionCollapseHolder || viewHolder is SessionAdapterHolder) {
                // index of the first non-sticky session, the list size when every session is sticky
                val firstUnstickyIndex = sessionViewModel.sessionList.value.indexOfFirst { !it.isTop }
                    .let { if (it < 0) sessionViewModel.sessionList.value.size else it }
                // bindingAdapterPosition is relative to the adapter that bound the row, not the
                // concat adapter, so it lines up with sessionList indexes. With 4 pinned sessions
                // the bar shows for last visible positions 0 to 4 and is hidden from 5.
                if (viewHolder!!.bindingAdapterPosition <= firstUnstickyIndex) {
                    sessionViewModel.showCollapseLayout.value =
                        sessionViewModel.enableCollapseSticky.value && sessionViewModel.showCollapseSticky.value
                    return
                }
            }
        }
        // This is also reached when the visible holder is not a session or collapse row.
        sessionViewModel.showCollapseLayout.value = false
    }
}

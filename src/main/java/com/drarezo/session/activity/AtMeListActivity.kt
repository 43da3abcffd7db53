/*
 * Shows the list of chat messages that mention the current user and lets the user mark them read,
 * one at a time or all together. Data comes from a view model's LiveData, and the observer copies
 * each result into the adapter. The list reloads on pull-to-refresh, on every IM event the
 * registered listener receives, and after a mark-read batch ends. The shared flag isHandlingMsgs
 * makes refreshData skip reloads while a batch runs. onCreate must build the views before it
 * creates the model, and titleBarTvRight must exist before the options menu is built.
 */
package com.drarezo.session.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.session.databinding.PSessionActivityFilterListBinding
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.AidUnreadManager
import app.im.managers.ChatSessionManager
import app.im.managers.MessageSender
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.SidType
import com.drarezo.log.MLog
import com.drarezo.session.adapter.AtMeListAdapter
import com.drarezo.session.adapter.WrapAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.model.AtMeListModel
import com.drarezo.session.model.ModelReturnInfo
import com.drarezo.util.NetworkUtils
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import com.drarezo.widget.dialog.McTipsDialog

/**
 * Screen listing messages that mention the user. The title-bar action and the adapter callbacks
 * feed setMsgHasRead, and the model's LiveData feeds the list.
 */
class AtMeListActivity : McBaseActivity(), View.OnClickListener {
    private lateinit var adapter: AtMeListAdapter
    private lateinit var emptyView: View
    private lateinit var titleBarTvRight: TextView
    private lateinit var layoutBinding: PSessionActivityFilterListBinding

    private lateinit var atMeListModel: AtMeListModel
    /**
     * Set to true just before a mark-read batch starts and back to false in hasSetHasReadFinish.
     * While it is true, refreshData does nothing, so the listener's own read callbacks cannot
     * reload the list in the middle of a batch.
     */
    private var isHandlingMsgs = false
    /**
     * Every emission first stops the pull-refresh animation. Type 3 only hides the tips dialog.
     * Type 2 also fills the list. Any other type, or a null info, only stops the animation.
     */
    private val liveDataObserver: Observer<ModelReturnInfo<List<IMMessage>>> = object : Observer<ModelReturnInfo<List<IMMessage>>> {
        override fun onChanged(info: ModelReturnInfo<List<IMMessage>>?) {
            layoutBinding.refreshLayout.finishRefresh()
            when (info?.type) {
                3 -> {
                    hideTipsDialog()
                }
                2 -> {
                    hideTipsDialog()
                    // The empty view starts GONE in initViews, so it is kept hidden until the
                    // first real result arrives.
                    emptyView.setVisibility(View.VISIBLE)
                    info.data?.let {
                        // A mutable copy is handed to the adapter, so the list inside the model's
                        // result is not changed by the adapter.
                        adapter.setData(it.toMutableList())
                        val size = it.size
                        refreshViews(size)
                    }
                }
            }
        }
    }

    /**
     * Runs after both success and failure of setMsgHasRead. The flag is cleared before
     * refreshData, because refreshData returns without loading while the flag is still true.
     */
    private fun hasSetHasReadFinish() {
        hideTipsDialog()
        isHandlingMsgs = false
        runOnUiThread {
            refreshData()
        }
    }


    override fun onClick(v: View) {
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    private fun initViews() {
        layoutBinding.refreshLayout.setEnableRefresh(true)

        layoutBinding.refreshLayout.setEnableOverScrollBounce(false)
        layoutBinding.refreshLayout.setEnableOverScrollDrag(false)
        layoutBinding.refreshLayout.setRefreshHeader(LottiePullRefreshHeader(this))
        layoutBinding.refreshLayout.setRefreshFooter(McPullRefreshHeader(this))
        // Only pull-to-refresh is active. Every reload goes through refreshData and is skipped
        // during a mark-read batch.
        layoutBinding.refreshLayout.setEnableLoadMore(false)
        layoutBinding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refreshData()
            }
        })

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        layoutBinding.recyclerView.layoutManager = linearLayoutManager

        adapter = AtMeListAdapter(false)
        adapter.setOnActionClickListener(object : AtMeListAdapter.OnActionClickListener {
            // The "read" action marks just this one message, through the same batch path used by
            // "all read".
            override fun onActionClick(view: View, holder: AtMeListAdapter.ViewHolder, item: IMMessage) {
                setMsgHasRead(mutableListOf(item))
                var map = Bundle()
                map.putString("module_name1", "消息")
                map.putString("module_name2", "会话筛选")
                map.putString("module_name3", "@我消息")
                map.putString("page_name", "@我消息")
                map.putString("page_eng_name", "page_mymessage")
                map.putString("element_id", "click_button_read")
                map.putString("element_content", "已读")
                map.putString("unique_id", "10000041")
                AnalyticsTracker.track("user_behavior_event", map)
            }

            override fun onItemClick(position: Int, holder: AtMeListAdapter.ViewHolder, message: IMMessage) {
                var map = Bundle()
                map.putString("module_name1", "消息")
                map.putString("module_name2", "会话筛选")
                map.putString("module_name3", "@我消息")
                map.putString("page_name", "@我消息")
                map.putString("page_eng_name", "page_mymessage")
                map.putString("element_id", "click_list_message")
                map.putString("element_content", "点击消息")
                map.putString("unique_id", "10000042")
                AnalyticsTracker.track("user_behavior_event", map)
                val sId: String
                // Picks the chat target. For a group session it is the session id. Otherwise it is
                // the other party: toId if the user sent the message, fId if they received it.
                sId = if (SidType.GROUPCHAT == ChatSessionManager.getInstance().getType(message.sId)) {
                    message.sId
                } else {
                    if (message.isSender) {
                        message.toId
                    } else {
                        message.fId
                    }
                }
                // Both the session id and the chosen target must be non-empty. If either is empty,
                // the chat is not opened.
                if (TextUtils.isEmpty(message.sId) || TextUtils.isEmpty(sId)) {
                    showTips(McTipsDialog.ICON_FAIL, "data error")
                    return
                }

                // The unread record may be null. In that case the syncRemote extra is simply not
                // added to the intent.
                val session = AidUnreadManager.getInstance().query(message.sId)
                // The app key follows the same rule as the target: the message's own key for sent
                // messages, the sender's key for received ones.
                V5ChatActivity.intent(getContext())
                        .sid(message.sId)
                        .uid(sId)
                        .appkey(if (message.isSender) message.app_key else message.getfApp())
                        .msg(message)
                        .ifContinueFetchAtMeAfterLocationMsg(true)
                        .disableFindInChat(true)
                        .rollback(2)
                        .apply {
                            // Flag bit 4 asks the chat to sync with the server
                            if (session != null) extraMsg("syncRemote", (session.flags and 4) == 4)
                        }
                        .start()

            }
        })
        // The wrapper hosts the empty view. Data still lives in the inner adapter, which
        // refreshViews notifies directly.
        val headerAndFooterWrapperAdapter = WrapAdapter(adapter)
        val inflater: LayoutInflater = LayoutInflater.from(this)
        emptyView = inflater.inflate(R.layout.p_session_empty_view_filter_list, layoutBinding.recyclerView, false)
        emptyView.setVisibility(View.GONE)
        emptyView.findViewById<TextView>(R.id.tv_empty_tip).setText(getString(R.string.p_session_no_at_me_msg))
        headerAndFooterWrapperAdapter.setEmptyView(emptyView)
        layoutBinding.recyclerView.adapter = headerAndFooterWrapperAdapter

        // This title-bar view is built in code, not taken from the layout. onCreateOptionsMenu
        // later attaches it to the menu, so it has to be created here first.
        titleBarTvRight = TextView(this)
        titleBarTvRight.setTextColor(resources.getColor(com.exmidea.R.color.mc_common_t5))
        titleBarTvRight.setText(getString(R.string.p_session_all_read))
        // Taps that come within 500 ms of an accepted tap are dropped. With an empty list the
        // handler returns before showing the dialog or logging analytics. The analytics event is
        // logged when the dialog opens, not when the user confirms.
        RxView.clicks(titleBarTvRight).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(Consumer<Any?> {
            val msgList = adapter.data
            if (msgList == null || msgList.isEmpty()) {
                return@Consumer
            }
            AlertDialog.Builder(this@AtMeListActivity).setMessage(getString(R.string.p_session_sure_all_read)).setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    // The adapter data is read when OK is pressed. If a refresh landed while the
                    // dialog was open, that newer list is what gets marked.
                    setMsgHasRead(adapter.data)
                }
            }).setNegativeButton(R.string.cancel,null).show()

            var map = Bundle()
            map.putString("module_name1", "消息")
            map.putString("module_name2", "会话筛选")
            map.putString("module_name3", "@我消息")
            map.putString("page_name", "@我消息")
            map.putString("page_eng_name", "page_mymessage")
            map.putString("element_id", "click_button_allread")
            map.putString("element_content", "全部已读")
            map.putString("unique_id", "10000040")
            AnalyticsTracker.track("user_behavior_event", map)
        })
        titleBarTvRight.setPadding(0, 0, resources.getDimension(com.exmidea.R.dimen.mc_px_15).toInt(), 0)
    }

    private fun refreshData() {
        // The reload is skipped while a mark-read batch is in progress. hasSetHasReadFinish
        // reloads once the batch is done.
        if (!isHandlingMsgs) {
            atMeListModel.refreshData()
        }
    }

    private fun refreshViews(size: Int) {
        // The action text turns blue only when there is at least one message. For example, size 0
        // uses the grey theme color, showing that "all read" has nothing to act on.
        titleBarTvRight.setTextColor(if (size > 0) Color.parseColor("#2496FF") else resources.getColor(com.exmidea.R.color.mc_common_t5))
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created first because initViews reads layoutBinding.
        layoutBinding = PSessionActivityFilterListBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)

        setToolbarTitle(R.string.p_session_at_me_message)

        initViews()
        setListener()

        // The model is created after initViews. The final refreshData needs atMeListModel to be
        // initialised, since it is lateinit and would throw if read earlier.
        atMeListModel = ViewModelProvider(this).get(AtMeListModel::class.java)
        atMeListModel.getLiveData().observe(this, liveDataObserver)


        refreshData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is cleared before inflating, so calling this again does not add duplicate
        // items.
        menu.clear()
        menuInflater.inflate(R.menu.chat_all_read, menu)
        val item = menu.getItem(0)
        // The first menu item shows the title-bar TextView, so its taps go to the throttled click
        // stream set up in initViews.
        item.setActionView(titleBarTvRight)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_group_chat_all_read) {
            // Selecting the all-read item is consumed here. The real action runs from the
            // TextView's click handler.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setListener() {
        // The listener is tied to this activity's lifecycle. Each of its callbacks only asks for a
        // reload, which is ignored while a batch runs.
        MIMClient.registerListener(lifecycle, object : MessageListener {

            override fun avNotice(message: IMMessage?) {
                refreshData()
            }

            override fun clear(sid: String) {
                refreshData()
            }

            override fun delete(message: IMMessage?) {
                refreshData()
            }

            override fun hasRead(vararg mid: String) {
                refreshData()
            }

            override fun mineRead(mids: Array<out String>?, sIds: Array<out String>?) {
                refreshData()

            }

            override fun notify(message: IMMessage?) {
                refreshData()
            }

            override fun readStatusChange(message: IMMessage?) {
                refreshData()
            }

            override fun recall(msgs: MutableList<IMMessage>?) {
                refreshData()
            }

            override fun received(list: MutableList<IMMessage>?) {
                refreshData()
            }

            override fun roamingSyncDone() {
                refreshData()
            }

            override fun syncOffMsgDone() {
                refreshData()
            }

            override fun unhandled(list: MutableList<IMMessage>?) {
                refreshData()
            }
        })
    }

    fun setMsgHasRead(messages: List<IMMessage>) {
        // With no network, a warning is shown and the method returns before the flag is set, so
        // nothing is left locked.
        if (!NetworkUtils.isConnected(getContext())) {
            showTips(McTipsDialog.ICON_FAIL, getContext().getString(R.string.p_session_network_warning))
            return
        }
        isHandlingMsgs = true
        // concatMap marks one message at a time, in list order. fromFuture waits for each future
        // before moving to the next. toList emits once, after all of them have finished.
        Observable.fromIterable<IMMessage>(messages).subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Any> {
                    showLoading()
                })
                .concatMap(Function<IMMessage, ObservableSource<out Boolean>> { imMessage: IMMessage -> Observable.fromFuture(MessageSender.getInstance().markMessageAsRead(imMessage)) })
                .toList()
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ readResults: MutableList<Boolean>? ->
                    // Notify each affected session once, using its first message
                    val imSessionList = LinkedHashMap<String?, MutableList<IMMessage>?>()
                    // Example: messages a(s1), b(s2), c(s1) group as s1→[a,c] and s2→[b], in
                    // first-seen order. notifyChanged then receives a, then b.
                    for (imMessage in messages) {
                        var imMessageList = imSessionList[imMessage.sId]
                        if (imMessageList == null) {
                            imMessageList = ArrayList()
                            imSessionList[imMessage.sId] = imMessageList
                        }
                        imMessageList.add(imMessage)
                    }
                    for ((key, value) in imSessionList) {
                        AidUnreadManager.getInstance().notifyChanged(value!![0])
                    }
                    hasSetHasReadFinish()
                }, Consumer { throwable: Throwable? ->
                    hasSetHasReadFinish()
                    MLog.e(throwable)
                })
    }

    override fun onBackPressed() {
        // The leave-page event is logged after the base back handling has run.
        super.onBackPressed()
        val map = Bundle()
        map.putString("module_name1", "消息")
        map.putString("module_name2", "会话筛选")
        map.putString("module_name3", "@我消息")
        map.putString("page_name", "@我消息")
        map.putString("page_eng_name", "page_mymessage")
        map.putString("element_id", "leave_page_mymessage")
        map.putString("element_content", "@我消息")
        map.putString("unique_id", "10000043")
        AnalyticsTracker.track("user_behavior_event", map)
    }

}

package com.drarezo.todo

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.AidUnreadManager
import app.im.managers.ChatSessionManager
import app.im.managers.MessageSender
import app.im.connection.ListenerDispatcher
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SidType
import com.drarezo.im.core.ImTodoMsgSync
import com.drarezo.im.network.ImResponse
import com.drarezo.log.MLog
import com.drarezo.session.adapter.AtMeListAdapter
import com.drarezo.session.adapter.WrapAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.model.ModelReturnInfo
import com.drarezo.util.NetworkUtils
import com.drarezo.widget.dialog.McTipsDialog
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.branoro.utils.AppUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.app.session.databinding.PSessionActivityFilterListBinding as PMsgTodoActivityTodoListBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.Exception

/**
 * 稍后处理-@我(新)
 */
class TodoListNewActivity : McBaseActivity() {

    /**
     * The binding's refreshLayout and recyclerView are set up in initViews, so the binding must be
     * inflated before initViews runs.
     */
    private lateinit var layoutBinding: PMsgTodoActivityTodoListBinding
    private lateinit var emptyView: View
    private lateinit var adapter: AtMeListAdapter
    /**
     * Assigned in onCreate after initViews, so the pull-to-refresh and click listeners set up
     * there only read it once callbacks fire.
     */
    private lateinit var todoListModel: TodoListModel
    /**
     * Created in initViews and placed as the menu's action view in onCreateOptionsMenu, so it must
     * exist before the options menu is built.
     */
    private lateinit var titleBarTvRight: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = PMsgTodoActivityTodoListBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        setToolbarTitle(R.string.p_session_handle_later)

        initViews()

        MIMClient.registerListener(lifecycle, object : MessageListener {
            override fun onReceiveTodoMsgNotice(notice: IMMessage, innerMsg: MutableList<IMMessage>?) {
                todoListModel.refreshData()
            }

            override fun recall(msgs: MutableList<IMMessage>?) {
                todoListModel.refreshData()
            }
        })
        // ViewModelProvider hands back the same model across configuration changes, and the
        // observer is tied to this activity, so LiveData updates arrive only while it is at least
        // started.
        todoListModel = ViewModelProvider(this).get(TodoListModel::class.java).apply {
            getLiveData().observe(this@TodoListNewActivity, liveDataObserver)
        }
        // The first load; onResume also calls refreshData, so on first display the model is asked
        // twice.
        todoListModel.refreshData()

    }

    private fun initViews() {

        layoutBinding.refreshLayout.apply {
            setEnableRefresh(true)
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(false)
            setRefreshHeader(LottiePullRefreshHeader(this@TodoListNewActivity))
            setRefreshFooter(McPullRefreshHeader(this@TodoListNewActivity))
            setEnableLoadMore(false)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A missing sync instance counts as nothing to sync, so the pull falls back to
                    // a local reload.
                    val fetching = ImTodoMsgSync.instance?.needsSync() ?: false
                    if (!fetching) {
                        todoListModel.refreshData()
                    } else {
                        // In this branch the reload comes later, from imTodoMsgSyncListener:
                        // success calls refreshData, failure only stops the spinner.
                        ImTodoMsgSync.instance?.fetchTodoMessages(this@TodoListNewActivity)
                    }
                }
            })
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutBinding.recyclerView.layoutManager = layoutManager

        adapter = AtMeListAdapter(true).apply {
            setOnActionClickListener(object : AtMeListAdapter.OnActionClickListener {
                override fun onActionClick(view: View, holder: AtMeListAdapter.ViewHolder, item: IMMessage) {
                    // Wrapped in a list so a single item goes through the same path as "handle
                    // all".
                    val messages = mutableListOf<IMMessage>()
                    messages.add(item)
                    setMsgHandled(messages)

                    // Analytics events share the module and page fields; element_id and unique_id
                    // tell them apart (10000052 handle one, 10000053 open message, 10000051 handle
                    // all, 10000054 leave page).
                    val bundle = Bundle().apply {
                        putString("module_name1", "消息")// 一级模块名称
                        putString("module_name2", "会话筛选")// 二级模块名称
                        putString("module_name3", "稍后处理")// 三级模块名称
                        putString("page_name", "稍后处理")// 页面中文名称
                        putString("page_eng_name", "page_laterhandle")// 页面英文名称
                        putString("element_id", "click_button_handle")// 元素ID
                        putString("element_content", "已处理")// 元素文本内容
                        putString("unique_id", "10000052")
                    }
                    AnalyticsTracker.track("user_behavior_event", bundle)
                }

                override fun onItemClick(position: Int, holder: AtMeListAdapter.ViewHolder, message: IMMessage) {
                    val bundle = Bundle().apply {
                        putString("module_name1", "消息")// 一级模块名称
                        putString("module_name2", "会话筛选")// 二级模块名称
                        putString("module_name3", "稍后处理")// 三级模块名称
                        putString("page_name", "稍后处理")// 页面中文名称
                        putString("page_eng_name", "page_laterhandle")// 页面英文名称
                        putString("element_id", "click_list_laterhandlemessage")// 元素ID
                        putString("element_content", "点击消息")// 元素文本内容
                        putString("unique_id", "10000053")
                    }
                    AnalyticsTracker.track("user_behavior_event", bundle)

                    val uid = when (ChatSessionManager.getInstance().getType(message.sId)) {
                        // 群聊@我
                        SidType.GROUPCHAT -> message.sId
                        else -> {
                            if (message.isSender) message.toId else message.fId
                        }
                    }
                    // An empty session id or target id shows an error tip and stops before any
                    // navigation.
                    if (TextUtils.isEmpty(message.sId ?: null) || TextUtils.isEmpty(uid ?: null)) {
                        showTips(McTipsDialog.ICON_FAIL, "data error")
                        return
                    }

                    // May be null when no local session exists; in that case syncRemote keeps the
                    // default true set below.
                    val session: IMSession? = AidUnreadManager.getInstance().query(message.sId)

                    // The appkey follows the same sender rule as uid: my own messages use app_key,
                    // received ones use the sender's app.
                    V5ChatActivity.intent(context)
                            .sid(message.sId)
                            .uid(uid)
                            .appkey(if (message.isSender) message.app_key else message.getfApp())
                            .msg(message)
                            .ifContinueFetchAtMeAfterLocationMsg(true)
                            .disableFindInChat(true)
                            .rollback(2)
                            .extraMsg("syncRemote", true)
                            .apply {
                                // Overrides syncRemote using bit 4 of the session flags: flags 5
                                // gives 5 and 4 = 4, so true; flags 3 gives 0, so false.
                                if (session != null) {
                                    // flag 4: sync remote record
                                    this.extraMsg("syncRemote", (session.flags and 4) == 4)
                                }
                            }
                            .start()
                }
            })
        }

        // The empty view is handed to WrapAdapter and starts hidden; it is made visible only after
        // the first list result arrives.
        val wrapperAdapter = WrapAdapter(adapter)
        emptyView = LayoutInflater.from(this).inflate(R.layout.p_session_empty_view_filter_list, layoutBinding.recyclerView, false).apply {
            visibility = View.GONE
            (this.findViewById<View>(R.id.tv_empty_tip) as TextView).text = getString(R.string.p_session_no_later_msg)
        }
        wrapperAdapter.setEmptyView(emptyView)
        layoutBinding.recyclerView.adapter = wrapperAdapter

        //全部已读菜单
        titleBarTvRight = TextView(this)
        // Starts in the grey "inactive" colour; refreshViews switches it to blue once the list has
        // items.
        titleBarTvRight.setTextColor(resources.getColor(com.exmidea.R.color.mc_common_t5))
        titleBarTvRight.text = getString(R.string.p_session_all_has_handled)
        titleBarTvRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val data = adapter.data
                // With nothing listed, the tap does nothing and no dialog appears.
                if (data.isNullOrEmpty()) return

                AlertDialog.Builder(this@TodoListNewActivity)
                        .setMessage(getString(R.string.p_session_sure_all_handled))
                        .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                // Reads adapter.data again on confirm, so the request covers
                                // whatever is listed at that moment.
                                adapter.data?.let {
                                    setMsgHandled(it)
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show()

                // Tracked as soon as the dialog is shown, whether the user then confirms or
                // cancels.
                val bundle = Bundle().apply {
                    putString("module_name1", "消息")// 一级模块名称
                    putString("module_name2", "会话筛选")// 二级模块名称
                    putString("module_name3", "稍后处理")// 三级模块名称
                    putString("page_name", "稍后处理")// 页面中文名称
                    putString("page_eng_name", "page_laterhandle")// 页面英文名称
                    putString("element_id", "click_button_allhandle")// 元素ID
                    putString("element_content", "全部已处理")// 元素文本内容
                    putString("unique_id", "10000051")
                }
                AnalyticsTracker.track("user_behavior_event", bundle)
            }
        })

        // Only right padding, so the text is not flush with the toolbar's end.
        titleBarTvRight.setPadding(0, 0, resources.getDimension(com.exmidea.R.dimen.mc_px_15).toInt(), 0)


    }

    /**
     * Blue text means there is something to handle; zero items revert to grey. The whole list is
     * redrawn because items may have been replaced or removed in any position.
     */
    private fun refreshViews(size: Int) {
        titleBarTvRight.setTextColor(if (size > 0) Color.parseColor("#2496FF") else resources.getColor(com.exmidea.R.color.mc_common_t5))
        adapter.notifyDataSetChanged()
    }

    private val liveDataObserver = object : Observer<ModelReturnInfo<List<IMMessage>>> {
        override fun onChanged(it: ModelReturnInfo<List<IMMessage>>?) {
            // Called for every emission, so the spinner stops even for result types that change
            // nothing else.
            layoutBinding.refreshLayout.finishRefresh()
            // Type 2 is treated as a list result and type 3 only closes the loading dialog; any
            // other type or a null value leaves the list untouched.
            when (it?.type) {
                2 -> {
                    hideTipsDialog()
                    emptyView.visibility = View.VISIBLE
                    it.data?.let {
                        // toList hands the adapter its own copy, and a null data field leaves the
                        // current list and title colour as they are.
                        adapter.setData(it.toList())
                        refreshViews(it.size)
                    }
                }
                3 -> {
                    hideTipsDialog()
                }
            }
        }
    }

    override fun isSupportDarkMode() = true

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps items from being added twice when the menu is rebuilt.
        menu.clear()
        menuInflater.inflate(R.menu.chat_all_read, menu)
        // The first menu item displays the custom TextView, so taps reach the TextView's click
        // listener rather than onOptionsItemSelected.
        menu.getItem(0).actionView = titleBarTvRight
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The menu item's own selection is consumed without any action; the work is done by the
        // action view.
        if (id == R.id.action_group_chat_all_read) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private val imTodoMsgSyncListener = object : ImTodoMsgSyncListener {
        override fun success(list: List<IMMessage>?) {
            super.success(list)
            todoListModel.refreshData()
        }

        override fun failed() {
            super.failed()
            layoutBinding.refreshLayout.finishRefresh()
        }

        override fun remove() {
            super.remove()
        }
    }

    override fun onPause() {
        super.onPause()

        // Unregistered while paused, so sync results during that time are dropped; onResume
        // reloads from the model to catch up.
        ListenerDispatcher.getInstance().unregister(imTodoMsgSyncListener)
    }

    override fun onResume() {
        super.onResume()
        todoListModel.refreshData()
        ListenerDispatcher.getInstance().register(imTodoMsgSyncListener)
    }

    override fun onBackPressed() {
        // The leave event is tracked after super, so it is sent even though the activity is
        // already finishing.
        super.onBackPressed()

        val bundle = Bundle().apply {
            putString("module_name1", "消息")// 一级模块名称
            putString("module_name2", "会话筛选")// 二级模块名称
            putString("module_name3", "稍后处理")// 三级模块名称
            putString("page_name", "稍后处理")// 页面中文名称
            putString("page_eng_name", "page_laterhandle")// 页面英文名称
            putString("element_id", "leave_page_laterhandle")// 元素ID
            putString("element_content", "稍后处理")// 元素文本内容
            putString("unique_id", "10000054")
        }
        AnalyticsTracker.track("user_behavior_event", bundle)

    }

    @SuppressLint("MissingPermission")
    private fun setMsgHandled(messages: List<IMMessage>) {
        // Offline, the user gets a failure tip and no request is made, so the list stays
        // unchanged.
        if (!NetworkUtils.isConnected(this)) {
            showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_submit_failed))
            return
        }
        // Converted to an array so it can be spread into markAsTodo's vararg parameter and later
        // removed from the adapter as the same objects.
        val m = messages.toTypedArray()
        // markAsTodo runs on the chat pool with false as its first argument; its ImResponse is
        // delivered on the main thread.
        Observable.fromCallable {
            MessageSender.getInstance().markAsTodo(false, *m)
        }.subscribeOn(AppUtil.chatPool())
                .doOnSubscribe {
                    // Placed after subscribeOn, so it runs when subscribe is called here, showing
                    // the loading dialog before the background call starts.
                    showLoading()
                }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<ImResponse>(context) {
                    override fun onSuccess(t: ImResponse) {
                        // A response that reached us but is not successful goes through the same
                        // failure path, with the server's errorMsg as the exception message.
                        if (t.isSuccess) {
                            hideTipsDialog()

                            // Removes by equality only the messages that were sent, so items added
                            // to the list in the meantime stay.
                            adapter.data.removeAll(m)
                            refreshViews(adapter.data.size)
                        } else {
                            onFailed(Exception(t.errorMsg))
                        }
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.d(e)
                        hideTipsDialog()
                        showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_submit_failed))
                    }

                    // The empty body means McObserver's report step does nothing for this request;
                    // failures are only logged and shown as a tip.
                    override fun report(context: Context, e: Throwable) {
                    }

                })

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TodoListNewActivity::class.java))
        }
    }

}

/*
 * Shows the subscribed service accounts in a sticky-header list whose groups collapse per header.
 * The list can be filtered from a search row, refreshed by pulling, and unsubscribed from through
 * an action sheet. onCreate finds the views, then init builds the adapter callbacks and
 * header-click toggling. afterViews then wires the search header, footer, refresh layout and empty
 * layout, and starts the first load through the ServiceBean singleton. EventBus handlers keep the
 * list current: ADD starts another load, DELETE and REFRESH re-read the local ServiceDao, a
 * refresh failure empties the list, and a disabled service is removed in place. Each list update
 * passes through refreshView, which also stops the pull indicator and toggles the empty layout.
 */
package com.branoro.serviceno

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.dialog.McActionSheet
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.branoro.serviceno.adapter.ServiceGroupAdapter
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.dao.ServiceDao
import com.branoro.serviceno.event.ServiceDisableEvent
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent
import com.branoro.serviceno.event.SubscribeRefreshFailEvent
import com.branoro.serviceno.info.ServiceInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import com.jakewharton.rxbinding2.widget.RxTextView
import serviceno.util.CategoryLabelMapper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import app.eventbus.analytics.AnalyticsTracker

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class ServiceGroupActivity : BaseActivity<BaseApplication>() {
    /**
     * Found in onCreate before init runs, because init installs the header click listener on it
     * and the adapter's isHeaderCollapsed callback delegates to it.
     */
    lateinit var stickyListHeadersListView: ExpandableStickyListHeadersListView
    internal var service_group_footer: String? = null

    /**
     * Toolbar title text, read from resources in onCreate before afterViews uses it.
     */
    internal var service_list: String? = null

    /**
     * 搜索view
     */
    private var headerView: View? = null
    /**
     * Row inside the search header that takes focus when the back key closes the search, so the
     * hidden input no longer holds it.
     */
    private var ll_search: View? = null

    /**
     * 搜索输入框
     */
    private var et_search: EditText? = null
    /**
     * Stays null until afterViews inflates the footer, which is why refreshFooter checks it.
     */
    private var footer_tv: TextView? = null
    lateinit var inflater: LayoutInflater
    /**
     * Pull-to-refresh container; its indicator is stopped in hideTipsDialog, which refreshView
     * calls on every list update.
     */
    internal lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var adapter: ServiceGroupAdapter
    /**
     * Set from ServiceBean.getInstance() in init; handlerData and the refresh listener dereference
     * it with !!, so neither may run before init.
     */
    private var serviceBean: ServiceBean? = null

    /**
     * Resets both the search UI and the filter: hides the keyboard, drops focus, hides and empties
     * the input, and shows the unfiltered list again.
     */
    private fun closeSearch() {
        KeyboardUtils.hideSoftInput(this)
        headerView!!.clearFocus()
        et_search!!.visibility = View.GONE
        et_search!!.setText("")
        filterServiceNo("")
    }

    /**
     * Filtering is done by the adapter; every reset path passes an empty key to show all items
     * again.
     */
    private fun filterServiceNo(key: String) {
        adapter.filter(key)
        refreshFooter()
    }

    /**
     * 本地处理数据
     */
    private fun handleDataLocal() {
        // The open swipe row is closed on the UI thread because this method is called from the
        // EventBus background handler.
        this@ServiceGroupActivity.runOnUiThread {
            adapter.closeOpenedSwipe()
        }
        // Without subscribeOn, the callable (DAO query and sort) runs on the subscribing thread,
        // which from onEvent is the EventBus background thread. The io observeOn only moves the
        // later steps, bindToLifecycle ties the stream to the activity's lifecycle, and the last
        // observeOn delivers the list on the main thread.
        Observable.fromCallable(Callable<List<ServiceInfo>> {
            val osList = ServiceDao(this@ServiceGroupActivity).queryAll()
            // Sorting is skipped for zero or one item; otherwise items are ordered by businessType
            // with null first, so types [3, null, 1] become [null, 1, 3].
            if (osList.size > 1) {
                osList.sortWith(ServiceInfoBusinessComparator())
            }
            return@Callable osList
        })
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    refreshView(it)
                }, ErrorLogConsumer)
    }

    /**
     * 加载数据
     */
    private fun handlerData() {
        // Starts a load through the ServiceBean singleton and updates nothing here directly;
        // throws if called before init assigns serviceBean.
        serviceBean!!.loadService()
    }

    private fun init() {
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        adapter = ServiceGroupAdapter()
        // Adapter callbacks: a row tap opens the chat, a delete action asks to unsubscribe, and
        // collapse state is read from the list view.
        adapter.setServiceAction(object : ServiceGroupAdapter.ServiceAction {
            override fun onClick(info: ServiceInfo?) {
                // Null rows are ignored, so neither the analytics event nor the chat screen is
                // triggered.
                if (info == null) {
                    return
                }

                // Analytics payload for the row tap; ext_info carries the label string that
                // CategoryLabelMapper picks for the row's businessType.
                val bundle = Bundle().apply {
                    putString("module_name1", "通讯录")
                    putString("module_name2", "已关注服务号")
                    putString("module_name3", "全部服务号")
                    putString("page_name", "全部服务号")
                    putString("element_id", "click_list_subscription_content")
                    putString("element_content", "服务号列表内容")
                    putString("unique_id", "20000053")
                    putString("page_eng_name", "page_follow_subscription")
                    putString("ext_info", getString(CategoryLabelMapper.getCategoryLabelRes(info?.businessType)))
                }
                AnalyticsTracker.track("user_behavior_event", bundle)

                // 进入聊天界面
                val intent = Intent(this@ServiceGroupActivity, ServiceChatActivity::class.java)
                // ServiceChatActivity receives the tapped service through the sid extra.
                intent.putExtra("sid", info?.sid)
                startActivity(intent)
            }

            override fun isHeaderCollapsed(headerId: Long?): Boolean {
                // Throws a NullPointerException if the adapter passes a null header id.
                return stickyListHeadersListView.isHeaderCollapsed(headerId!!)
            }

            override fun onDel(info: ServiceInfo) {
                showUnSubscribeDialog(info)
            }
        })
        serviceBean = ServiceBean.getInstance()
        // Tapping a header toggles its group. Expanding sets the arrow rotation to 0 and
        // collapsing sets it to -90, with the same drawable in both cases, so only the rotation
        // shows the state.
        stickyListHeadersListView.setOnHeaderClickListener(object : StickyListHeadersListView.OnHeaderClickListener {
            override fun onHeaderClick(parent: StickyListHeadersListView?, view: View?, position: Int, id: Long, currentlyPinned: Boolean) {
                if (stickyListHeadersListView.isHeaderCollapsed(id)) {
                    stickyListHeadersListView.expand(id)
                    view?.findViewById<ImageView>(R.id.arrow)?.setImageResource(R.drawable.p_contacts_arrow_collapse)
                    view?.findViewById<ImageView>(R.id.arrow)?.rotation = 0f
                } else {
                    stickyListHeadersListView.collapse(id)
                    view?.findViewById<ImageView>(R.id.arrow)?.setImageResource(R.drawable.p_contacts_arrow_collapse)
                    view?.findViewById<ImageView>(R.id.arrow)?.rotation = -90f
                }
            }

            fun b(parent: StickyListHeadersListView?, view: View?, position: Int, id: Long, currentlyPinned: Boolean): Boolean {
                return false
            }
        })
    }

    private fun refreshFooter() {
        // Once the footer exists, its text is always hidden.
        if (footer_tv != null) {
            footer_tv?.visibility = View.GONE
        }
    }

    private fun refreshView(services: Collection<ServiceInfo>) {
        // Also stops the pull-refresh indicator after a 500 ms delay, through the override below.
        hideTipsDialog()
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so adapter updates always happen on the main thread.
        runOnUiThread {
            adapter.setItems(services)
            adapter.notifyDataSetChanged()
            refreshFooter()
            // The empty layout shows when the adapter has no items, for example after a failed
            // refresh passes an empty list.
            if (adapter.count <= 0) {
                findViewById<McEmptyLayout>(R.id.empty_layout)?.visibility = View.VISIBLE
            } else {
                findViewById<McEmptyLayout>(R.id.empty_layout)?.visibility = View.GONE
            }
        }
    }

    private fun showUnSubscribeDialog(info: ServiceInfo) {
        // Action sheet with a single option, the unsubscribe string, drawn in a fixed text color.
        val actionSheet = McActionSheet.Builder().setAdapter(object : McActionSheet.ListAdapter<String>(*arrayOf(getString(R.string.sn_unsubscribe))) {
            override fun onBindViewHolder(holder: McActionSheet.ItemHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.option?.setTextColor(Color.parseColor("#F73D47"))
            }
        }.apply {
            setOnItemClickListener(object : McActionSheet.OnItemClickListener<String> {
                override fun onItemClick(sheet: McActionSheet?, holder: McActionSheet.ItemHolder?, s: String?) {
                    // Unsubscribing is handed to ServiceBean; the list is not changed directly
                    // here.
                    ServiceBean.getInstance().delSubscribe(this@ServiceGroupActivity, info)
                }
            })
        }).build()
        actionSheet.show(supportFragmentManager)
    }

    private fun toAddServiceNoPage() {
        // Sends the entry event; onOptionsItemSelected sends a separate behavior event for the
        // same tap.
        AnalyticsTracker.track("contacts_enter_subscription_addServiceAccount", null)
        startActivity(Intent(this@ServiceGroupActivity, ServiceAddActivity::class.java))
    }

    override fun afterCreateView(view: View?) {
        Emojix.wrapView(view)
    }

    internal fun afterViews() {
        setToolbarTitle(service_list)
        disableToolbarElevation()
        // The search header is inflated without a parent and given AbsListView params 56 dp tall,
        // because it is added to the list as a header row.
        headerView = inflater.inflate(R.layout.sn_view_search, null)
        val dp56 = SizeUtils.dp2px(this, 56f)
        val params = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp56)
        et_search = headerView!!.findViewById<View>(R.id.et_search) as EditText
        ll_search = headerView!!.findViewById(R.id.ll_search)
        headerView!!.layoutParams = params
        // Tapping the header reveals the hidden input, focuses it and forces the soft keyboard
        // open.
        headerView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                et_search!!.visibility = View.VISIBLE
                et_search!!.requestFocus()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED)
            }
        })
        // Only toggles the clear icon, visible while the input has text and gone when it is empty;
        // filtering is left to the debounced stream below.
        et_search!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s.toString())) {
                    findViewById<ImageView>(R.id.clear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }

        })
        // Filtering waits for a 500 ms pause in typing, so typing "abc" quickly gives one filter
        // call with "abc". The initial empty value is skipped, and results return to the main
        // thread because debounce emits on another scheduler.
        RxTextView.textChanges(et_search!!)
                .skipInitialValue()
                .debounce(500, java.util.concurrent.TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    filterServiceNo(it.toString())
                }
        // The back key closes the search instead of the screen. It hides and empties the input,
        // moves focus to ll_search and clears the filter, then returns true to consume the key;
        // other keys pass through.
        et_search!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    et_search!!.visibility = View.GONE
                    et_search!!.setText("")
                    ll_search!!.requestFocus()
                    filterServiceNo("")
                    return true
                }
                return false
            }

        })
        // Clearing the text reaches the filter through the debounced stream, 500 ms later.
        headerView?.findViewById<ImageView>(R.id.clear)?.setOnClickListener {
            et_search?.setText("")
        }
        val footer = inflater.inflate(R.layout.view_service_group_footer, null)
        // Kept so refreshFooter can hide the footer text.
        footer_tv = footer.findViewById(R.id.footer_tv)
        stickyListHeadersListView.addHeaderView(headerView)
        stickyListHeadersListView.addFooterView(footer)
        stickyListHeadersListView.setAdapter(adapter)
        refreshLayout.setEnableRefresh(true)
        // Refresh is enabled, but overscroll bounce and drag are off, so the list does not move
        // past its ends except through the refresh header.
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setRefreshHeader(LottiePullRefreshHeader(getContext()))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull refresh resets the search first, so the list is unfiltered, then starts a
                // new load through serviceBean, just as handlerData does.
                closeSearch()
                serviceBean!!.loadService()
            }
        })
        // Ties the empty layout to the adapter and sets state 0 to the no-content text and
        // no-result image; refreshView also sets its visibility directly.
        findViewById<McEmptyLayout>(R.id.empty_layout).bindAdapter(adapter)
        findViewById<McEmptyLayout>(R.id.empty_layout).setStateAppearance(0, R.string.mc_empty_layout_no_content, R.drawable.sn_no_result)

        // The initial load runs last, after the views, listeners and adapter are set up.
        handlerData()
    }

    override fun hideTipsDialog() {
        super.hideTipsDialog()
        // Both refresh and load-more are ended after 500 ms, whether or not one was running, so a
        // pull refresh stops whenever data or an empty result reaches refreshView.
        refreshLayout.finishRefresh(500)
        refreshLayout.finishLoadMore(500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_group)
        // Views are looked up before init, which attaches listeners to stickyListHeadersListView,
        // and strings are read before afterViews uses service_list as the title.
        refreshLayout = findViewById(R.id.pull_refresh_layout)
        stickyListHeadersListView = findViewById(R.id.list_view)
        service_group_footer = getString(R.string.service_group_footer)
        service_list = getString(R.string.service_list)
        // init must come before afterViews, which uses the inflater and adapter it creates.
        init()
        afterViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The add menu appears unless the launch intent sets enableSubscript to false; a missing
        // extra counts as true.
        val enableSubscript = intent.getBooleanExtra(EXTRA_ENABLE_SUBSCRIPT, true)
        if (enableSubscript) {
            menuInflater.inflate(R.menu.service_add, menu)
        }
        return true
    }

    /**
     * Runs on an EventBus background thread. ADD starts another load through ServiceBean, while
     * DELETE and REFRESH only re-read and re-sort the local ServiceDao data.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceSubscribeChangeEvent) {
        when (event.action) {
            ServiceSubscribeChangeEvent.Action.ADD -> {
                handlerData()
            }
            ServiceSubscribeChangeEvent.Action.DELETE, ServiceSubscribeChangeEvent.Action.REFRESH -> {
                handleDataLocal()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The add item opens ServiceAddActivity and sends a behavior event; any other item goes to
        // the base class.
        if (item.itemId == R.id.add) {
            toAddServiceNoPage()

            val bundle = Bundle().apply {
                putString("module_name1", "通讯录")
                putString("module_name2", "已关注服务号")
                putString("page_name", "已关注服务号")
                putString("element_id", "click_button_add")
                putString("element_content", "加号")
                putString("unique_id", "20000055")
                putString("page_eng_name", "page_follow_subscription")
            }
            AnalyticsTracker.track("user_behavior_event", bundle)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the activity leaves the foreground, for example when a row
        // opens the chat screen.
        KeyboardUtils.hideSoftInput(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscribeRefreshFailEvent) {
        hideTipsDialog()
        refreshView(emptyList())
    }

    /**
     * 从列表中移除被停用的服务号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ServiceDisableEvent) {
        // Linear search by sid over the adapter's current items: only the first match is removed,
        // and nothing changes when none matches. For example, with sids [a, b, c] and an event for
        // b, index 1 is removed.
        val vector = adapter.getDataList()
        var index = -1
        for (i in 0 until vector.size) {
            // Each item is cast to ServiceInfo; an item of any other type would throw a
            // ClassCastException.
            val info = vector[i] as ServiceInfo
            if (event.serviceInfo.getSid() == info.sid) {
                index = i
                break
            }
        }
        if (index < 0) return
        adapter.removeAt(index)
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val EXTRA_ENABLE_SUBSCRIPT = "enableSubscript"

        /**
         * Launch helper that sets the enableSubscript extra read by onCreateOptionsMenu.
         */
        fun start(context: Context, enableSubscript: Boolean) {
            val intent = Intent(context, ServiceGroupActivity::class.java)
            intent.putExtra(EXTRA_ENABLE_SUBSCRIPT, enableSubscript)
            context.startActivity(intent)
        }
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun isSupportFontScale(): Boolean {
        return true
    }
}

/*
 * Shows an app center with a favorites grid above a full app grid that is split by category
 * headers, and a tab bar kept in step with the full grid's scroll position. Modules are read from
 * the DAO on an IO thread and sorted and grouped by appendHeader. refreshView then fills both
 * adapters and builds the tabs once. Edit mode follows FavEditEvent messages on EventBus: while it
 * is on, taps move modules between the grids and queue card changes in addFavCards and
 * delFavCards, which doUpdate sends with the new favorite order. The tabSelectMode and scrollMode
 * flags are switched off for a short time so that tab selection and list scrolling do not set each
 * other off again.
 */
package com.drarezo.app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.widget.list.touch.ItemMoveCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.drarezo.app.adapter.V5AppCenterAdapter
import com.drarezo.app.pop.CategoryBean
import com.drarezo.app.pop.CategorySelectPop
import com.drarezo.contacts.utils.AppBarStateChangeListener
import com.drarezo.log.MLog
import com.drarezo.search.V5SearchActivity
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.bean.AppBean
import com.branoro.bean.ModuleUIHelper
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.ModuleHeader
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.rest.result.MapObserver
import com.branoro.type.AppSortMode
import com.branoro.mmp2.R
import app.eventbus.analytics.AnalyticsTracker

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.sql.SQLException
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import android.widget.ImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

class V5AppCenterActivity : McBaseActivity() {
    /**
     * Each getter runs findViewById again on every access, and the !! throws if the layout lacks
     * the id.
     */
    private val search_bar_tv get() = findViewById<View>(R.id.search_bar_tv)!!
    private val more_rl get() = findViewById<View>(R.id.more_rl)!!
    private val app_bar_layout get() = findViewById<AppBarLayout>(R.id.app_bar_layout)!!
    private val tab_layout get() = findViewById<TabLayout>(R.id.tab_layout)!!
    private val more_btn get() = findViewById<ImageView>(R.id.more_btn)!!
    private val fav_list get() = findViewById<RecyclerView>(R.id.fav_list)!!
    private val all_list get() = findViewById<RecyclerView>(R.id.all_list)!!
    companion object {
        fun start(context: Context) {
            // The empty Observable completes at once, and doFinally runs after that completion on
            // the main thread, so the launch happens on the main thread whatever thread calls
            // start.
            Observable.empty<Any>().observeOn(AndroidSchedulers.mainThread()).doFinally {
                val intent = Intent(context, V5AppCenterActivity::class.java)
                // A non-Activity context has no task of its own, so the intent needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }.subscribe()
        }
    }

    private lateinit var favAdapter: V5AppCenterAdapter
    private lateinit var allAdapter: V5AppCenterAdapter
    private var editMode = false
    /**
     * Maps the adapter index of each category header in the full grid to its tab index. For
     * example, headers at 0, 5 and 12 give {0:0, 5:1, 12:2}. The scroll listener reads it to pick
     * the tab.
     */
    var tabPositionMap = LinkedHashMap<Int, Int>()

    /**
     * Holds one entry per category header, in list order, with that header's adapter index as its
     * position. The popup and the tab listener read it, and refreshView fills it only while it is
     * empty.
     */
    var tabPositionList = arrayListOf<CategoryBean>() //tab数据实体list
    /**
     * Set to true when the app bar reports COLLAPSED and to false when it reports EXPANDED. The
     * category popup reads it to decide whether it can show at once.
     */
    private var isExpanded = false

    /**
     * mShouldScroll and mToPosition hold the second step of smoothMoveToPosition when the target
     * was below the visible rows. The scroll listener finishes that step once scrolling goes idle.
     */
    private var mShouldScroll = false
    private var mToPosition = 0
    /**
     * When false, selecting a tab only moves the highlight and does not scroll the grid. The
     * scroll listener clears it for 500 ms while it selects a tab itself.
     */
    var tabSelectMode = true
    /**
     * When false, the scroll listener does not change the tab. A tab tap clears it for 1000 ms
     * while the grid scrolls to that tab's header.
     */
    var scrollMode = true

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_app_center_activity)
        setToolbarTitle(R.string.p_app_center)
        // throttleFirst drops repeat taps within 500 ms, and bindToLifecycle ends the stream with
        // the activity. The navigation button goes through onBackPressed, so edit mode still gets
        // the save prompt.
        RxView.clicks(navigationButton).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindToLifecycle()).doOnNext {
            onBackPressed()
        }.subscribe()
        RxView.clicks(search_bar_tv).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindToLifecycle()).doOnNext {
            val properties =  Bundle()
            properties.putString("module", "工作台")
            properties.putString("sub_module",  "应用中心")
            properties.putString("detail_module",  "应用搜索")
            properties.putString("page_name",  "应用中心")
            properties.putString("page_path",  "工作台-应用中心")
            properties.putString("reffer_name",  "工作台")
            properties.putString("reffer",  "工作台")
            properties.putString("element_content",  "应用中心-应用搜索")
            AnalyticsTracker.track("search_bar_click", properties)
            V5SearchActivity.IntentBuilder(context).tabPosition(6).comeFromType(16).start()
        }.subscribe()
        RxView.clicks(more_rl).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindToLifecycle()).doOnNext {
            // The app bar is collapsed without animation so that the popup is anchored to the tab
            // bar in its pinned place.
            app_bar_layout.setExpanded(false,false)
            // The popup reports a tab index. Selecting that tab runs onTabSelected, which scrolls
            // the full grid to the category.
            val categoryPop = CategorySelectPop(this,tabPositionList){
                tab_layout.selectTab(tab_layout.getTabAt(it))
            }
            // If the bar has not yet reported COLLAPSED, showing is put off by 100 ms so that the
            // collapse can be laid out before the popup is placed.
            if(isExpanded){
                categoryPop.showPopupWindow(tab_layout)
            }else{
                app_bar_layout.postDelayed({
                    categoryPop.showPopupWindow(tab_layout)
                },100)
            }
            // The arrow icon switches to its open state here and goes back in onBeforeDismiss, so
            // it follows the popup however the popup is closed.
            more_btn.setImageResource(R.drawable.p_app_work_place_show)
            categoryPop.setOnDismissListener(object :BasePopupWindow.OnDismissListener(){
                override fun onDismiss() {
                    
                }

                override fun onBeforeDismiss(): Boolean {
                    more_btn.setImageResource(R.drawable.p_app_work_place_hide)
                    return super.onBeforeDismiss()
                }

            })
            categoryPop.setOnPopupWindowShowListener(object :BasePopupWindow.OnPopupWindowShowListener{
                override fun onShowing() {
                    val properties =  Bundle()
                    properties.putString("module", "工作台")
                    properties.putString("sub_module",  "应用中心")
                    properties.putString("detail_module",  "分类面板")
                    properties.putString("page_name",  "应用中心")
                    properties.putString("page_path",  "工作台-应用中心")
                    properties.putString("reffer_name",  "工作台")
                    properties.putString("reffer",  "工作台")
                    properties.putString("element_content",  "分类面板-入口按钮")
                    AnalyticsTracker.track("button_click", properties)
                }

            })
        }.subscribe()
       app_bar_layout.addOnOffsetChangedListener(object :AppBarStateChangeListener () {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    isExpanded = false
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    isExpanded = true
                }
            }
       })
        afterView()
    }

    private fun afterView() {
        favAdapter = V5AppCenterAdapter(this, 1001)
        // The grid has 4 columns. The lookup uses the adapter's span size, but any value below 0
        // or above 4 becomes a full row. For example, -1 gives 4, 6 gives 4 and 2 stays 2.
        val favManager = GridLayoutManager(this, 4)
        favManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanSize = favAdapter.getItemSpanSize(position)
                return if (spanSize < 0 || spanSize > favManager.spanCount) {
                    favManager.spanCount
                } else spanSize
            }
        }
        favAdapter.setOnItemClickListener(object : V5AppCenterAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, pos: Int, module: ModuleInfo?) {
                // 如果处于编辑模式，则判断是否需要删除该卡片
                if (editMode) {
                    // 取出被点击控件的id
                    val viewId = view?.id
                    // Only a tap on the delete icon counts in edit mode, and taps elsewhere on the
                    // item do nothing.
                    if (viewId != null && viewId == R.id.del_iv && module != null) {
                        // 点击的是取消
                        if (!module.isFavCard && favAdapter.data.contains(module)) {
                            module.displayType = 3
                            favAdapter.data.removeAt(pos)
                            favAdapter.notifyDataSetChanged()
                            favAdapter.notifyItemChanged(module)
                        }
                        // The full grid is refreshed in both cases so that the module's add or
                        // delete icon there shows its new state.
                        allAdapter.notifyItemChanged(module)
                        cardHandlerDel(module, pos)
                    }
                } else {
                    // Outside edit mode the tap opens the module, and the !! throws if the adapter
                    // passes a null module.
                    ModuleUIHelper.handleModuleClick(this@V5AppCenterActivity, module!!)
                }
            }
        })
        fav_list.layoutManager = favManager
        fav_list.isNestedScrollingEnabled = false
        ItemTouchHelper(object : ItemMoveCallback(favAdapter) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Rows for which getItem returns null get no movement flags, so they can be
                // neither dragged nor swiped.
                return if (favAdapter.getItem(viewHolder.adapterPosition) == null) {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                } else super.getMovementFlags(recyclerView, viewHolder)
            }

            // Long-press drag is on only in edit mode, so the favorite order can change only while
            // there is a pending save.
            override fun isLongPressDragEnabled(): Boolean {
                return this@V5AppCenterActivity.editMode
            }
        }).attachToRecyclerView(fav_list)
        allAdapter = V5AppCenterAdapter(this, 1000)
        val allManager = GridLayoutManager(this, 4)
        allManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanSize = allAdapter.getItemSpanSize(position)
                return if (spanSize < 0 || spanSize > allManager.spanCount) {
                    allManager.spanCount
                } else spanSize
            }
        }
        allAdapter.setOnItemClickListener(object : V5AppCenterAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, pos: Int, module: ModuleInfo?) {
                // 如果处于编辑模式，则判断是否需要添加该卡片
                if (editMode) {
                    // 取出被点击控件的id
                    val viewId = view?.id
                    // cardHandlerOnAdd runs before the duplicate check. A module that is already a
                    // favorite still has its card changes updated, and then only the icons are
                    // refreshed.
                    if (viewId != null && viewId == R.id.add_iv && module != null) {
                        cardHandlerOnAdd(module)
                        // 点击的是添加
                        if (!favAdapter.data.contains(module)) {
                            // displayType 2 is the value set on modules newly added to favorites.
                            // The module is added at the end of the favorites list.
                            module.displayType = 2
                            favAdapter.data.add(module)
                            favAdapter.notifyItemInserted(favAdapter.itemCount)
                            favAdapter.notifyItemChanged(module)
                        }
                        allAdapter.notifyItemChanged(module)
                    }
                } else {
                    // Outside edit mode the tap opens the module and records its identifier and
                    // name as a click event.
                    ModuleUIHelper.handleModuleClick(this@V5AppCenterActivity, module!!)
                    val properties =  Bundle()
                    properties.putString("module", "工作台")
                    properties.putString("sub_module",  "应用中心")
                    properties.putString("page_name",  "工作台")
                    properties.putString("reffer_name",  "工作台")
                    properties.putString("reffer",  "工作台")
                    properties.putString("detail_module",  "应用条目")
                    properties.putString("page_path",  "工作台-应用中心")
                    properties.putString("element_id",  module.identifier)
                    properties.putString("element_content",  module.name)
                    AnalyticsTracker.track("button_click", properties)
                }
            }
        })
        all_list.layoutManager = allManager
        all_list.adapter = allAdapter
        // The loading indicator shown here is hidden in handleAppData's doFinally, whether the
        // load succeeds or fails.
        showLoading()
        handleAppData()
        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo()
        all_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Work happens only when scrolling stops, so the tab does not flicker through
                // categories during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A pending second step from smoothMoveToPosition comes first. While that step
                    // is still running, the tab is not synced.
                    if (this@V5AppCenterActivity.mShouldScroll) {
                        this@V5AppCenterActivity.mShouldScroll = false
                        this@V5AppCenterActivity.smoothMoveToPosition(all_list, this@V5AppCenterActivity.mToPosition)
                    } else if (this@V5AppCenterActivity.scrollMode) {
                        // The cast works because GridLayoutManager extends LinearLayoutManager.
                        val recyclerLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                        for (i in tabPositionList.indices) {
                            if (i + 1 < tabPositionList.size) {
                                // The first visible row plus one is tested against each range of
                                // two neighbouring headers. With headers at 0, 5 and 12 and row 6
                                // first visible, 7 falls in [5, 12], so i is 1. Only categories
                                // that have a later header can match here.
                                if (recyclerLayoutManager.findFirstVisibleItemPosition() + 1 >= this@V5AppCenterActivity.tabPositionList[i].getPosition() && recyclerLayoutManager.findFirstVisibleItemPosition() + 1 <= this@V5AppCenterActivity.tabPositionList[i + 1].getPosition()) {
                                    // tabSelectMode is cleared so that the tab selection made here
                                    // does not scroll the grid back to the header. It is restored
                                    // after 500 ms.
                                    this@V5AppCenterActivity.tabSelectMode = false
                                    tab_layout.selectTab(tab_layout.getTabAt(this@V5AppCenterActivity.tabPositionMap[this@V5AppCenterActivity.tabPositionList[i].getPosition()]!!))
                                    tab_layout.postDelayed({
                                        this@V5AppCenterActivity.tabSelectMode = true
                                    }, 500)
                                    break
                                }
                            }
                        }

                    }
                    // A swipe event is recorded every time the full grid comes to rest, including
                    // after scrolls started by code.
                    val properties =  Bundle()
                    properties.putString("module", "工作台")
                    properties.putString("sub_module",  "应用中心")
                    properties.putString("page_name",  "工作台-应用中心")
                    properties.putString("page_path",  "工作台-应用中心")
                    AnalyticsTracker.track("swipe_gesture", properties)
                }
            }
        })
    }

    /**
     * A delete always cancels a pending add of the same module's card. Only modules whose card is
     * already a favorite (isFavCard) are queued for card deletion and removed from the favorites
     * grid here.
     */
    private fun cardHandlerDel(module: ModuleInfo, pos: Int) {
        // 不管之前有没有添加过，取消了就不再展示卡片了
        if (addFavCards.contains(module)) {
            addFavCards.remove(module)
        }
        if (module.isFavCard) {
            delFavCards.add(module)
            // 从常用模块列表中要去掉有关卡片的展示
            if (favAdapter.data.contains(module)) {
                module.displayType = 3
                favAdapter.data.removeAt(pos)
                favAdapter.notifyDataSetChanged()
                favAdapter.notifyItemChanged(module)
            }
        }
    }

    /**
     * An add always cancels a pending card deletion. A new card is queued only if the module is
     * not already a favorite card and isShowCard is true. For example, a favorite card that was
     * deleted and then re-added ends up in neither list, so nothing is sent for it.
     */
    private fun cardHandlerOnAdd(module: ModuleInfo) {
        // 不管之前有没有取消过，去添加了就不再删除卡片了
        if (delFavCards.contains(module)) {
            delFavCards.remove(module)
        }
        // 尚未收藏且需要展示的卡片，加入待添加列表
        if (!module.isFavCard && module.isShowCard) {
            addFavCards.add(module)
        }
    }

    /**
     * If realModuleDataChanged reports no change, edit mode is ended through resetAdapter without
     * asking. Otherwise the dialog either saves through doUpdate or closes the screen and drops
     * the edits.
     */
    private fun doCancel(): Boolean {
        if (!favAdapter.realModuleDataChanged()) {
            resetAdapter()
            return false
        }
        AlertDialog.Builder(this).setMessage(R.string.p_app_workplace_delete_tips).setPositiveButton(R.string.save, object : DialogInterface.OnClickListener {
            @SuppressLint("CheckResult")
            override fun onClick(di: DialogInterface, i: Int) {
                doUpdate()
            }
        }).setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
            @SuppressLint("CheckResult")
            override fun onClick(di: DialogInterface, i: Int) {
                finish()
            }
        }).show()
        return true
    }

    /**
     * addFavCards and delFavCards hold the modules whose cards doUpdate will add or delete, sent
     * as widget ids. resetAdapter empties both lists.
     */
    private val addFavCards = ArrayList<ModuleInfo>()

    private val delFavCards = ArrayList<ModuleInfo>()

    @SuppressLint("CheckResult")
    private fun doUpdate() {
        val properties =  Bundle()
        properties.putString("module", "工作台")
        properties.putString("sub_module",  "应用中心")
        properties.putString("detail_module",  "常用应用")
        properties.putString("page_name",  "工作台-应用中心")
        properties.putString("page_path",  "工作台-应用中心")
        properties.putString("element_content",  "常用应用-设置提交")
        AnalyticsTracker.track("button_click", properties)
        // With no change to the favorites data, edit mode ends without any request, so queued card
        // changes are sent only together with a favorites update.
        if (!favAdapter.realModuleDataChanged()) {
            EventBus.getDefault().post(V5AppCenterAdapter.FavEditEvent(false))
            return
        }
        favAdapter.resetDisplayTypeBeforeDone()
        // The favorites update runs on the IO scheduler, with the loading indicator shown on
        // subscribe and hidden on terminate. Card requests are chained after it through concatMap,
        // so they start only once the favorites call has returned a result.
        ModuleBean.getInstance(this).updateFavorite(favAdapter.getModules(), favAdapter.realModuleData).subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading() }
                .doOnTerminate { hideTipsDialog() }
                .compose(bindToLifecycle<com.drarezo.http.result.Result<Any>>())
                .concatMap(object : io.reactivex.functions.Function<com.drarezo.http.result.Result<Any>, ObservableSource<out com.drarezo.http.result.Result<*>>> {
                    override fun apply(it: com.drarezo.http.result.Result<Any>): ObservableSource<out com.drarezo.http.result.Result<*>> {
                        val observableList = ArrayList<Observable<*>>()

                        if (!delFavCards.isEmpty()) {
                            val delFavCardArr = arrayOfNulls<String>(delFavCards.size)
                            for(i in 0 until delFavCards.size) {
                                // Widget ids are turned into strings for the REST call. For
                                // example, queued widgets 7 and 9 give ["7", "9"].
                                delFavCardArr[i] = "" + delFavCards[i].widgetId
                            }
                            val delFavObservable = MapSDK.provideMapRestClient(this@V5AppCenterActivity).delFavCard(*delFavCardArr)
                            observableList.add(delFavObservable)
                        }
                        if (!addFavCards.isEmpty()) {
                            val addFavCardArr = arrayOfNulls<String>(addFavCards.size)
                            for(i in 0 until addFavCards.size) {
                                addFavCardArr[i] = "" + addFavCards[i].widgetId
                            }
                            val addFavObservable = MapSDK.provideMapRestClient(this@V5AppCenterActivity).addFavCard(*addFavCardArr)
                            observableList.add(addFavObservable)
                        }
                        // With no queued card changes, the favorites result is passed straight on
                        // to the observer.
                        if (observableList.isEmpty()) {
                            return Observable.just(it)
                        }
                        // zip waits for every card request. Its value is the first response, which
                        // is the deletion if one was queued and the addition otherwise. The
                        // favorites result is not passed on.
                        return Observable.zip(observableList, object : io.reactivex.functions.Function<Array<Any?>, com.drarezo.http.result.Result<*>> {
                            override fun apply(t: Array<Any?>): com.drarezo.http.result.Result<*> {
                                return t[0] as com.drarezo.http.result.Result<*>
                            }
                        })
                    }
                }).subscribe(object : MapObserver<com.drarezo.http.result.Result<*>>() {
                    override fun showToast(e: Throwable): Boolean {
                        return false
                    }

                    // After a failure editMode stays on, so the user keeps the edits and can press
                    // done again.
                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                        hideTipsDialog()
                        ToastUtils.showShort(this@V5AppCenterActivity, R.string.p_session_submit_failed)
                    }

                    // Success ends edit mode through the same event that both adapters follow. The
                    // save does not empty addFavCards and delFavCards.
                    override fun onSuccess(result: com.drarezo.http.result.Result<*>) {
                        MLog.d("updateSort: $result")
                        ToastUtils.showShort(this@V5AppCenterActivity, R.string.p_app_save)
                        editMode = false
                        EventBus.getDefault().post(V5AppCenterAdapter.FavEditEvent(editMode))
                        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo()
                    }
                })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent?) {
        // Any refresh event reloads both grids, but the tabs built on the first load stay as they
        // are.
        handleAppData()
    }

    @SuppressLint("CheckResult")
    private fun handleAppData() {
        // The query and appendHeader both run on the IO thread, because observeOn comes after map.
        // Only refreshView runs on the main thread.
        Flowable.fromCallable {
            val modules = ModuleDao.getInstance(this@V5AppCenterActivity).queryForEffective()
            modules.toMutableList()
        }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .map { it ->appendHeader(it) }
                .doFinally { hideTipsDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors are only logged, so a failed load leaves the grids as they were, with
                    // the loading indicator hidden by doFinally.
                    refreshView(it)
                }, { e ->
                    MLog.e(e)
                })
    }


    private fun refreshView(moduleList: List<ModuleInfo>) {
        val favList = ArrayList<ModuleInfo>()
        for (moduleInfo in moduleList) {
            // Headers and non-favorites are left out. The rest are sorted by seq, highest first,
            // so seq values 3, 9 and 5 come out as 9, 5, 3.
            if (!moduleInfo.isFavorite || moduleInfo is ModuleHeader) {
                continue
            }
            favList.add(moduleInfo)
        }
        favList.sortWith(Comparator { o1, o2 ->  //降序，seq值越大，排序越靠前
            o2.seq - o1.seq
        })
        val header = ModuleHeader(getString(R.string.p_app_workplace_fav_title), getString(R.string.p_app_workplace_drag_tips))
        // The title row takes index 0, so each favorite sits one position after its place in the
        // sorted list.
        favList.add(0, header)
        favAdapter.setData(favList)
        // The full grid gets its own copy of the list, so changes to one adapter's list do not
        // reach the other.
        allAdapter.setData(ArrayList(moduleList))
        // Tabs, tab listeners and the favorites adapter are set up only while tabPositionList is
        // empty. Later reloads keep the header positions from the first load.
        if (tabPositionList.size == 0) {
            tab_layout.removeAllTabs()
            tab_layout.setTabTextColors(ContextCompat.getColor(this, com.exmidea.R.color.mc_common_t8), ContextCompat.getColor(this, R.color.p_app_tab_state))
            var position = 0
            for (i in moduleList.indices) {
                if (moduleList[i] is ModuleHeader) {
                    // Example: with headers at indices 0 and 5, the map becomes {0:0, 5:1}, and
                    // only the first CategoryBean starts out selected.
                    tabPositionMap[i] = position
                    val categoryBean = CategoryBean()
                    categoryBean.setName((moduleList[i] as ModuleHeader).category)
                    categoryBean.setPosition(i)
                    categoryBean.setSelect(position == 0)
                    tabPositionList.add(categoryBean)
                    tab_layout.addTab(tab_layout.newTab())
                    tab_layout.getTabAt(position)?.setText(categoryBean.getName())
                    position++
                }
            }
            if (fav_list.adapter == null) {
                fav_list.adapter = favAdapter
            }
            for (i in 0  until tab_layout.tabCount){
                val tab = tab_layout.getTabAt(i)
                tab?.view?.setOnClickListener {
                    val properties =  Bundle()
                    properties.putString("module", "工作台")
                    properties.putString("sub_module",  "应用中心")
                    properties.putString("detail_module",  "分类导航")
                    properties.putString("page_name",  "应用中心")
                    properties.putString("page_path",  "工作台-应用中心")
                    properties.putString("reffer_name",  "工作台")
                    properties.putString("reffer",  "工作台")
                    properties.putString("element_content",  "${tab?.text}")
                    AnalyticsTracker.track("button_click", properties)
                }
            }
            // Selection flags in tabPositionList are kept in step with the tab bar so that the
            // popup can show the current category.
            tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    for (i in tabPositionList){
                        i.setSelect(false)
                    }
                    this@V5AppCenterActivity.tabPositionList[tab!!.position].setSelect(true)
                    // Only selections made by a tap or by the popup scroll the grid. scrollMode is
                    // cleared for 1000 ms so that idle states during that scroll do not move the
                    // tab again.
                    if (tabSelectMode){
                        smoothMoveToPosition(all_list, tabPositionList[tab.position].getPosition())
                        scrollMode = false
                        tab_layout.postDelayed({
                            scrollMode = true
                        }, 1000)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }
            })
        }
    }

    private fun appendHeader(moduleList: MutableList<ModuleInfo>): List<ModuleInfo> {
        // An empty list gives a new empty list. Outside CATEGORY_YES mode the list is returned
        // without headers, so no tabs are built from it.
        if (moduleList.isNullOrEmpty()) {
            return ArrayList()
        }
        if (AppBean.getInstance().mode != AppSortMode.CATEGORY_YES) {
            return moduleList
        }
        val categorySeqMap = HashMap<String, Int>()
        // If the category query throws SQLException, the map stays empty and every category
        // compares as 0.
        try {
            val categories = ModuleBean.getInstance(this).category()
            for (category in categories) {
                categorySeqMap[category.name] = category.seq
            }
        } catch (e: SQLException) {
            MLog.e(e)
        }
        // Modules of the same category are ordered by seqShopping, and different categories by
        // their category seq, with 0 when a name is missing. For example, category A with seq 2
        // and B with seq 1 put all B modules before all A modules.
        moduleList.sortWith(Comparator { o1, o2 ->  //升序
            val o1seq: Int
            val o2seq: Int
            if (TextUtils.equals(o1.categoryName, o2.categoryName)) {
                o1seq = o1.seqShopping
                o2seq = o2.seqShopping
            } else {
                o1seq = categorySeqMap[o1.categoryName] ?: 0
                o2seq = categorySeqMap[o2.categoryName] ?: 0
            }
            o1seq - o2seq
        })
        var category: String? = null
        val result = ArrayList<ModuleInfo>()
        // A header is added each time the category name changes. For example, sorted A, A, B gives
        // [header A, A, A, header B, B]. TextUtils.equals treats two nulls as equal, so modules
        // with a null category at the start get no header.
        for (moduleInfo in moduleList) {
            if (!TextUtils.equals(moduleInfo.categoryName, category)) {
                category = moduleInfo.categoryName
                result.add(ModuleHeader(category))
            }
            result.add(moduleInfo)
        }
        return result
    }

    /**
     * The pending card lists are cleared before the adapters reset their data. The event then
     * turns edit mode off in this activity and in both adapters.
     */
    private fun resetAdapter() {
        addFavCards.clear()
        delFavCards.clear()
        favAdapter.resetData()
        allAdapter.resetData()
        EventBus.getDefault().post(V5AppCenterAdapter.FavEditEvent(false))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: V5AppCenterAdapter.FavEditEvent) {
        // This is the single place where editMode changes from events. invalidateOptionsMenu
        // rebuilds the menu, so the done item exists only in edit mode.
        editMode = event.editMode
        invalidateOptionsMenu()
        favAdapter.onEvent(event)
        allAdapter.onEvent(event)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (editMode) {
            menuInflater.inflate(R.menu.p_app_center_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The work is posted so that it runs after the toolbar has laid out the menu views. Before
        // that, the action_done view is not there to find.
        toolbar?.post {
            val actionDoneMenu = toolbar?.findViewById<TextView>(R.id.action_done)
            actionDoneMenu?.setTextColor(Color.parseColor("#178FE6"))
            actionDoneMenu?.setTypeface(null, Typeface.NORMAL)
            actionDoneMenu?.invalidate()
            if (editMode) {
                actionDoneMenu?.text = getString(R.string.action_done)
                setToolbarTitle(R.string.p_app_workplace_fav_title)
                search_bar_tv.visibility = View.GONE
            } else {
                actionDoneMenu?.text = ""
                setToolbarTitle(R.string.p_app_center)
                search_bar_tv.visibility = View.VISIBLE
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done saves only in edit mode. The superclass still receives every item, including the
        // navigation item.
        if (item.itemId == R.id.action_done && editMode) {
            doUpdate()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // In edit mode, back goes through doCancel, which either resets at once or asks whether to
        // save.
        if (editMode) {
            doCancel()
        } else {
            finish()
        }
    }
    /**
     * There are three cases. A target above the first attached child is brought into view by
     * smoothScrollToPosition. A target among the attached children is moved to the top by
     * scrolling by its top offset. A target below the last attached child is scrolled into view
     * and then recorded, so the scroll listener calls this method again when scrolling stops, and
     * the second case then aligns it to the top. For example, with rows 0 to 7 attached and target
     * 12, the first pass scrolls and sets mToPosition to 12.
     */
    fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))

        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // movePosition is the child index of the target among the attached children. For
            // example, first 3 and target 5 give child 2, whose top is the distance to scroll.
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }
}

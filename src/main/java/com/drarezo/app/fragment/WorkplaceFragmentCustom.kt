/*
 * Shows a tabbed workplace page whose tabs come from user tags fetched over the network, falling
 * back to a locally cached JSON copy when offline or after errors. Once the view exists, an idle
 * handler runs initData, which fetches page info (configId and the edit flag), then handleData
 * fetches and caches the user tags and hands them to loadData; loadCache reads the same cache keys
 * and also ends in loadData. loadData keeps tags, widgetIds and userTagInfoMap in step and
 * rebuilds the tab layout, while initView binds the adapter and pager only after the
 * RefreshModuleEvent handler has cleared isFirstLoadData. The tag edit activity is launched with
 * request code 144, and its result triggers either a partial removal followed by an edit reload,
 * or a full reload. Connectivity lives in networkConnected, set at view creation and updated by
 * ConnectionChangeEvent.
 */
package com.drarezo.app.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import com.jakewharton.rxbinding2.view.RxView
import app.eventbus.analytics.AnalyticsTracker
import app.eventbus.rx.transformer.ResultTransformer
import com.google.gson.Gson
import com.drarezo.app.activity.TagEditActivityCustom
import com.drarezo.app.adapter.WorkplaceFragmentItemAdapter
import com.drarezo.app.utlis.FragmentUtils
import com.drarezo.app.utlis.GestureListenerUtils
import com.drarezo.app.utlis.TabAnimator
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.util.NetworkUtils
import com.drarezo.widget.McViewPager
import com.branoro.ConnectApplication
import com.branoro.bean.ConfigBean
import com.branoro.commonui.widget.ExtendTabLayout
import com.branoro.connect.R.id as ViewIds
import com.branoro.events.ConnectionChangeEvent
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.PageInfo
import com.branoro.map.sdk.model.UserTagInfo
import com.branoro.map.sdk.model.WorkplaceTagInfo
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkplaceFragmentCustom : McLazyFragment(), ExtendTabLayout.TabSelectedListener, GestureListenerUtils.GestureListener {

    /**
     * Created by initView the first time tags are bound; later loads reuse it through setNewData
     * instead of building a new adapter.
     */
    private var mWorkplaceFragmentNewAdapter: WorkplaceFragmentItemAdapter? = null

    /**
     * Holds a tag id as stored in widgetIds; initView looks it up there to choose the pager page,
     * and replaces it with the first widget id when it is no longer present.
     */
    var selectedTagId: String? = null
    /**
     * Position in tags of the selected tab; setUserVisibleHint bounds-checks it against tags
     * before reading from the list.
     */
    var selectedTagIndex = 0
    /**
     * Set from a successful getPageInfo response and null before that; it is used to fetch user
     * tags and is passed to the edit activity and the adapter.
     */
    private var configId: String? = null
    /**
     * A value of 1 shows the edit icon and any other value hides it. The value is persisted under
     * "isPageEdit_" plus pageCode so that cached loads can restore it.
     */
    private var isPageEdit = 0
    private var bottomState = true
    private var myTouchListener: FragmentUtils.MyTouchListener? = null
    /**
     * Sent to the edit activity with each launch and cleared right after; it is set back to true
     * once the activity reports changed tags.
     */
    var isFirstEditTag = true
    /**
     * While this is true, loadData only fills the lists and tabs and leaves the initView call to
     * the RefreshModuleEvent handler; a manual reload sets it back to true.
     */
    private var isFirstLoadData = true
    /**
     * Maps tagIdentifier to the index of that tag in tags and widgetIds; it must be updated
     * whenever either list is reordered or shortened.
     */
    private val userTagInfoMap = HashMap<String, Int>()

    /**
     * Tags in tab order; entry i here corresponds to widgetIds[i] and to tab i of the tab layout.
     */
    val tags = ArrayList<UserTagInfo>()
    /**
     * Starts as true and is refreshed by checkNetWork and the ConnectionChangeEvent handler; it
     * decides whether data comes from the network or from the cache.
     */
    private var networkConnected = true
    /**
     * Page code sent to getPageInfo and used as the suffix of both cache keys.
     */
    private val pageCode="001"
    /**
     * Holds the UserTagInfo.id values in the same order as tags; the list is sent to the edit
     * activity and used to map a selected id to a pager index.
     */
    private val widgetIds = ArrayList<String>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.p_app_workplace_new_card, container,false)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // Connectivity is checked first, so an offline start shows cached tags without waiting for
        // the idle handler.
        checkNetWork()
        requireView().findViewById<TextView>(ViewIds.app_title_tv)?.setOnClickListener {
        }
        // throttleFirst drops any tap within one second of the last accepted one, so a quick
        // double tap opens only one edit screen.
        RxView.clicks(requireView().findViewById(ViewIds.edit_app_img)).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(o: Any) {
                val intent = Intent(activity, TagEditActivityCustom::class.java)
                intent.putExtra("configId", configId)
                intent.putStringArrayListExtra("widgetIds", widgetIds)
                intent.putExtra("isFirstEditTag", isFirstEditTag)
                isFirstEditTag = false
                startActivityForResult(intent, 144)
            }
        })
        // Runs initData(false) once, the next time the main message queue goes idle; returning
        // false removes the handler after that single run.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                initData(false)
                return false
            }
        })

    }

    @SuppressLint("MissingPermission")
    private fun checkNetWork() {
        networkConnected = NetworkUtils.isConnected(requireContext())
        if (!networkConnected) {
            loadCache(false)
        }
    }


    private fun controllerBottom(state: Boolean) {
        if(bottomState!=state){
            if (!state) {
                requireView().findViewById<TextView>(ViewIds.app_title_tv).isClickable = true
                requireView().findViewById<RelativeLayout>(ViewIds.work_place_title_rl).visibility =
                    View.GONE
                activity?.let {
                    TabAnimator.hideTop(requireView().findViewById(ViewIds.tab_relative),
                        requireView().findViewById(ViewIds.tag_title),
                        requireView().findViewById(ViewIds.app_title_tv), it)
                }
            } else {
                requireView().findViewById<TextView>(ViewIds.app_title_tv).isClickable = false
                requireView().findViewById<RelativeLayout>(ViewIds.work_place_title_rl).visibility =
                    View.VISIBLE
                activity?.let {
                    TabAnimator.showTop(requireView().findViewById(ViewIds.tab_relative),
                        requireView().findViewById(ViewIds.tag_title),
                        it)
                }
            }
            bottomState = state
        }
    }

    /**
     * With mIsServerError true, this hides the pager and card and shows the empty-tag tip; with
     * false (as initView calls it), it shows the pager and card and hides the tip. In both cases
     * the edit button row is shown and the reload text is hidden.
     */
    private fun emptyView(mIsServerError: Boolean) {
        requireView().findViewById<TextView>(ViewIds.loading_tv).visibility = View.GONE
        unRegisterTouchListener()
        requireView().findViewById<TextView>(ViewIds.tips_tv).text = getText(R.string.p_app_tag_empty_tips)
        requireView().findViewById<ImageView>(ViewIds.tag_tips_img).setImageResource(R.drawable.p_app_empty_tag_img)
        requireView().findViewById<McViewPager>(ViewIds.viewpager).visibility = if(mIsServerError){View.GONE}else{View.VISIBLE}
        requireView().findViewById<RelativeLayout>(ViewIds.card_relative_layout).visibility = if(mIsServerError){View.GONE}else{View.VISIBLE}
        requireView().findViewById<LinearLayout>(ViewIds.tag_empty_tip).visibility = if(mIsServerError){View.VISIBLE}else{View.GONE}
        requireView().findViewById<LinearLayout>(ViewIds.card_btn_linear).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.tag_reload_tv).visibility = View.GONE
        // Launches the same edit screen as the edit icon, but without the one-second throttle.
        requireView().findViewById<LinearLayout>(ViewIds.card_btn_linear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, TagEditActivityCustom::class.java)
                intent.putExtra("configId", configId)
                intent.putStringArrayListExtra("widgetIds", widgetIds)
                intent.putExtra("isFirstEditTag", isFirstEditTag)
                startActivityForResult(intent, 144)
                isFirstEditTag = false
            }
        })
    }


    /**
     * Shows the loading text, and shows the tab row only for an edit reload. When offline it reads
     * the cache. Otherwise it fetches page info: success stores configId and the edit flag and
     * then chains handleData; an unsuccessful result reads the cache with isThrowable false, and
     * an error reads it with true so that an empty cache shows the server-error view.
     */
    private fun initData(isTagEdit: Boolean) {

        requireView().findViewById<TextView>(ViewIds.loading_tv).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(ViewIds.tab_relative).visibility = if (isTagEdit) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if(!networkConnected){
            loadCache(false)
        }else{
            MapSDK.provideMapRestClient(context)
                .getPageInfo("94624bb4", pageCode)
                .subscribeOn(Schedulers.io())
                .compose(ResultTransformer())
                .compose(bindUntilEvent<Result<PageInfo>>(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<PageInfo>> {
                    override fun accept(result: Result<PageInfo>) {
                        if (result.isSuccess) {
                            configId = result.data.id
                            isPageEdit = result.data.isPageEdit
                            // Persisted so that loadCache can restore the edit icon state while
                            // offline.
                            ConfigBean.getInstance().config("isPageEdit_$pageCode", isPageEdit.toString(), true)
                            if (isPageEdit == 1) {
                                requireView().findViewById<ImageView>(ViewIds.edit_app_img).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<ImageView>(ViewIds.edit_app_img).visibility = View.GONE
                            }
                            handleData(isTagEdit)
                        } else {
                            loadCache(false)
                        }
                    }
                }, Consumer { throwable ->
                    loadCache(true)
                    MLog.e(throwable.message)
                })
        }
    }

    /**
     * Fetches the tags for configId on the io scheduler. A successful result has its tags written
     * to the cache as JSON before they are passed on. A failed result becomes an empty list, which
     * loadData turns into the empty view. Errors fall back to the cache with isThrowable true.
     */
    private fun handleData(isTagEdit: Boolean) {
        MapSDK.provideMapRestClient(context)
            .getUserTags(configId)
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .flatMap(object : Function<Result<WorkplaceTagInfo<UserTagInfo>>, ObservableSource<out MutableList<UserTagInfo>>> {
                override fun apply(t: Result<WorkplaceTagInfo<UserTagInfo>>): ObservableSource<out MutableList<UserTagInfo>> {
                    MLog.e(t.msg)
                    return if (t.isSuccess) {
                        // Written on the io thread before the list reaches loadData; loadCache
                        // parses this same key back into an array.
                        ConfigBean.getInstance().config("userTagInfo_$pageCode", Gson().toJson(t.data.tags), true)
                        Observable.just(t.data.tags)
                    } else {
                        Observable.just<MutableList<UserTagInfo>>(mutableListOf())
                    }
                }

            })
            .compose(bindUntilEvent<MutableList<UserTagInfo>>(Lifecycle.Event.ON_DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally runs after completion, error or disposal, so the view is read as
                // nullable here.
                view?.findViewById<TextView>(ViewIds.loading_tv)?.visibility = View.GONE
            }
            .subscribe(Consumer<MutableList<UserTagInfo>> { t ->
                loadData(t, isTagEdit, false)
            }, Consumer { throwable ->
                loadCache(true)
                MLog.e(throwable.message)
            })
    }

    /**
     * Reads the cached tag JSON on the io scheduler, and a missing or empty value yields an empty
     * list. On the main thread it restores the edit flag, defaulting to "0" (icon hidden). A page
     * whose flag is 1 is treated as an edit reload, so loadData merges into the existing lists
     * instead of clearing them. isThrowable is passed through so that an empty cache selects the
     * server-error view.
     */
    fun loadCache(isThrowable: Boolean) {

        Observable.fromCallable(object : Callable<MutableList<UserTagInfo>> {
            override fun call(): MutableList<UserTagInfo> {
                val json = ConfigBean.getInstance().get("userTagInfo_$pageCode", "", true)
                var cache = mutableListOf<UserTagInfo>()
                if (!TextUtils.isEmpty(json)) {
                    // Gson parses the JSON into an array, which is then copied into a mutable
                    // list; a cached "[]" gives an empty list, which loadData handles the same as
                    // no cache.
                    cache=Gson().fromJson(json,Array<UserTagInfo>::class.java).toMutableList()
                }
                return cache
            }
        })
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle<MutableList<UserTagInfo>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<MutableList<UserTagInfo>> { t ->
                isPageEdit = ConfigBean.getInstance().get("isPageEdit_$pageCode", "0", true).toInt()
                if (isPageEdit == 1) {
                    requireView().findViewById<ImageView>(ViewIds.edit_app_img).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(ViewIds.edit_app_img).visibility = View.GONE
                }
                loadData(t, if (isPageEdit == 1) true else false, isThrowable)
            })
    }


    /**
     * Shows the pager through emptyView(false), locks paging, binds or refreshes the adapter and
     * links the tab layout to the pager. Example with widgetIds [a,b,c]: a selectedTagId of b
     * moves the pager to page 1 and sets selectedTagIndex to 1; a selectedTagId of x becomes a and
     * sets the index to 0 without moving the pager.
     */
    private fun initView(tags: List<UserTagInfo>) {
        emptyView(false)
        // Clears the selected look of the previously selected tab before the tabs are rebound.
        requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).getTabAt(selectedTagIndex)?.customView?.setSelected(false)

        requireView().findViewById<McViewPager>(ViewIds.viewpager).setLocked(true)
        if (mWorkplaceFragmentNewAdapter == null) {
            val fragmentManager = childFragmentManager
            mWorkplaceFragmentNewAdapter =
                WorkplaceFragmentItemAdapter(fragmentManager, requireView().findViewById<McViewPager>(ViewIds.viewpager), tags, configId)
            requireView().findViewById<McViewPager>(ViewIds.viewpager).adapter = mWorkplaceFragmentNewAdapter
        } else {
            mWorkplaceFragmentNewAdapter!!.setNewData(tags)
        }
        requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).setupWithViewPager(requireView().findViewById(ViewIds.viewpager))
        var selectTabIndex = 0
        if (!TextUtils.isEmpty(selectedTagId)) {
            if (widgetIds.contains(selectedTagId)) {
                selectTabIndex = widgetIds.indexOf(selectedTagId)
                requireView().findViewById<McViewPager>(ViewIds.viewpager).setCurrentItem(selectTabIndex)
            } else {
                selectedTagId = widgetIds.get(0)
            }
            selectedTagIndex = selectTabIndex
        }
        // Setting the limit to the tag count keeps every tag page retained by the pager, so
        // switching tabs does not recreate pages.
        requireView().findViewById<McViewPager>(ViewIds.viewpager).offscreenPageLimit = tags.size
    }


    /**
     * For a non-empty list, a full load (isTagEdit false) starts from empty state. An edit reload
     * instead keeps existing entries after dropping those missing from the new list. Each incoming
     * tag then gets its showType, is appended or moved to its new position, and gets a tab at its
     * index. For a null or empty list, the method picks an error or empty view.
     */
    private fun loadData(tags: List<UserTagInfo>?, isTagEdit: Boolean, isThrowable: Boolean) {
        if (tags?.isNotEmpty() == true) {
            // A full reload clears the tabs, both lists and userTagInfoMap.
            if (!isTagEdit) {
                requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).removeAllTabs()
                this.tags.clear()
                widgetIds.clear()
                userTagInfoMap.clear()
            }
            // Only an edit reload can reach this point with entries in the map, because a full
            // load has just cleared it.
            if (userTagInfoMap.size > 0) {
                val oldTagIdList = ArrayList<String>()
                oldTagIdList.addAll(userTagInfoMap.keys)
                // After this loop, oldTagIdList holds the identifiers that are in the map but not
                // in the new list. Example: the map {A:0,B:1,C:2} with new tags [A,C] leaves [B].
                for (tag in tags) {
                    oldTagIdList.remove(tag.tagIdentifier)
                }
                if (oldTagIdList.size > 0) {
                    for (id in oldTagIdList) {
                        val index = userTagInfoMap[id]
                        index?.let {
                            this.tags.removeAt(it)
                            widgetIds.removeAt(it)
                            userTagInfoMap.remove(id)
                            // Shifts later indices down by one after a removal. Example: removing
                            // B at index 1 from {A:0,B:1,C:2} leaves {A:0,C:1}, which matches the
                            // shortened lists.
                            userTagInfoMap.entries.forEach { e -> if (e.value > it) e.setValue(e.value - 1) }
                            requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).removeTabAt(it)
                            if (TextUtils.equals(selectedTagId, id)) {
                                // Returns the pager to the first page when the removed entry was
                                // the selected one.
                                requireView().findViewById<McViewPager>(ViewIds.viewpager).setCurrentItem(0)
                            }
                        }
                    }
                }
            }
            var index = 0
            for (userTagInfo in tags) {
                // Sets showType from the tag: tagType 0 gives 0; otherwise platform 4 gives 1, and
                // any other platform gives 2 with foreignUrl copied into showUrl.
                if (userTagInfo.tagType == 0) {
                    userTagInfo.showType = 0
                } else {
                    if (userTagInfo.platform == 4) {
                        userTagInfo.showType = 1
                    } else {
                        userTagInfo.showType = 2
                        userTagInfo.showUrl = userTagInfo.foreignUrl
                    }
                }
                // Captures the position before index is incremented by addTab below.
                val i = index
                // During an edit reload, a known tag is moved to position i instead of being
                // appended. Example: tags [A,B] and new order [B,A]; at i=0, B's oldIndex is 1, so
                // A is mapped to 1, both lists are swapped to [B,A], and B is mapped to 0.
                if (userTagInfoMap.containsKey(userTagInfo.tagIdentifier) && isTagEdit) {
                    val oldIndex = widgetIds.indexOf(userTagInfo.id)
                    if (oldIndex != index) {
                        if (oldIndex != -1) {
                            requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).setScrollPosition(oldIndex, i.toFloat(), true)
                            // Records the displaced tag's new position before the swap moves it
                            // there.
                            userTagInfoMap[this.tags[i].tagIdentifier] = oldIndex
                            Collections.swap(this.tags, oldIndex, i)
                            Collections.swap(widgetIds, oldIndex, i)
                        }
                        userTagInfoMap[userTagInfo.tagIdentifier] = i
                    }
                } else {
                    // New tag, or any tag in a full load: it is appended and mapped to i. In a
                    // full load the lists start empty, so i equals the appended position.
                    userTagInfoMap[userTagInfo.tagIdentifier] = i
                    widgetIds.add(userTagInfo.id)
                    this.tags.add(userTagInfo)
                }
                val newTab = requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).newTab()
                newTab.text = userTagInfo.name.trim()
                // Adds the tab at the current index, then increments the index for the next tag.
                requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).addTab(newTab, index++)

                MLog.i(Gson().toJson(this.tags))

            }

            // On the first load, initView is left to the RefreshModuleEvent handler, which also
            // clears isFirstLoadData.
            if (!isFirstLoadData) {
                initView(this.tags)
            }
        } else {
            // For an empty list: offline shows the network-error view with a reload option, an
            // error shows the server-error view, and otherwise the empty-tag tip is shown.
            if (!networkConnected) {
                networkErrorView(R.string.p_app_tag_network_error, R.drawable.p_app_network_error)
            } else if (isThrowable) {
                networkErrorView(R.string.p_app_tag_server_error, R.drawable.p_app_server_error)
            } else {
                emptyView(true)
            }
        }
    }

    /**
     * Runs through runOnUiThread and does nothing when the fragment has no activity. It hides the
     * pager, shows the tip and card, and hides the edit button row. The reload text is shown for
     * every message except the server-error one. All tabs are replaced by a single selected
     * loading tab.
     */
    private fun networkErrorView(errorMsgId: Int, imgResId: Int) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                unRegisterTouchListener()
                requireView().findViewById<McViewPager>(ViewIds.viewpager).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.tag_empty_tip).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(ViewIds.card_relative_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.card_btn_linear).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.tag_reload_tv).visibility =
                    if (errorMsgId == R.string.p_app_tag_server_error) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                requireView().findViewById<TextView>(ViewIds.loading_tv).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.tag_reload_tv).setOnClickListener(object : View.OnClickListener {
                    // When online, setting isFirstLoadData makes initView wait for the next
                    // RefreshModuleEvent, then widget info is requested and a full initData runs.
                    // When offline, the cache is read again.
                    override fun onClick(v: View) {
                        requireView().findViewById<LinearLayout>(ViewIds.tag_empty_tip).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(ViewIds.card_relative_layout).visibility = View.GONE
                        requireView().findViewById<TextView>(ViewIds.tag_reload_tv).visibility = View.GONE
                        if(networkConnected){
                            isFirstLoadData = true
                            ModuleBean.getInstance(context).getWidgetsWithCardInfo()
                            initData(false)
                        }else{
                            loadCache(false)
                        }

                    }
                })
                requireView().findViewById<TextView>(ViewIds.tips_tv).text = getString(errorMsgId)
                requireView().findViewById<ImageView>(ViewIds.tag_tips_img).setImageResource(imgResId)
                requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).removeAllTabs()
                val newTab = requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).newTab()
                newTab.text = getText(R.string.p_app_tag_loading)
                requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).addTab(newTab, 0, true)
            }
        })

    }

    /**
     * Handles only request code 144. RESULT_TAGS_CHANGED with data removes each returned id from
     * tags, widgetIds, the map and the tab layout, then reloads in edit mode; without data it
     * triggers a full reload. Result code 152 hides the edit icon until the next page-info
     * response sets the flag again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 144) {
            if (resultCode == TagEditActivityCustom.RESULT_TAGS_CHANGED) {
                if (data != null) {
                    val myCardIds = data?.getStringArrayListExtra("myCardIds");
                    myCardIds?.let {
                        if (myCardIds.size > 0) {
                            for (id in myCardIds) {
                                // Each id is looked up again in widgetIds, so removals made
                                // earlier in this loop are already reflected in the index.
                                val index = widgetIds.indexOf(id)
                                val info = tags[index]
                                tags.removeAt(index)
                                widgetIds.removeAt(index)
                                userTagInfoMap.remove(info.tagIdentifier)
                                requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).removeTabAt(index)
                                if (TextUtils.equals(selectedTagId, id)) {
                                    requireView().findViewById<McViewPager>(ViewIds.viewpager).setCurrentItem(0)
                                }
                            }
                        }
                    }
                    // The next launch of the edit screen sends true again.
                    isFirstEditTag = true
                    initData(true)
                } else {
                    initData(false)
                }
            } else if (resultCode == 152) {
                isPageEdit = 0
                requireView().findViewById<ImageView>(ViewIds.edit_app_img).visibility = View.GONE
            }
        }
    }

    /**
     * Registers for events here and unregisters in onDestroy, so both event handlers below run
     * only between attach and destroy. Widget info is requested at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
        ModuleBean.getInstance(ConnectApplication.getInstance()).getWidgetsWithCardInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        unRegisterTouchListener()
        myTouchListener = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent) {
        MLog.i("getWidgets onEvent:" + System.currentTimeMillis())
        if (isFirstLoadData) {
            isFirstLoadData = false
            if (tags.size > 0) {
                initView(tags)
            }
        }
    }

    private fun initTouchListener() {
    }

    fun unRegisterTouchListener() {
    }

    override fun releaseSelect(pos: Int) {
        unRegisterTouchListener()
    }

    /**
     * When hidden, this detaches the tab selection listener and drops the touch listener. When
     * visible, it re-attaches the tab listener and forwards visibility to the current child page
     * if it is an AppFragmentCustom. It also sends a page_view analytics event with fixed page
     * fields.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            unRegisterTouchListener()
            if (requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout) != null) {
                requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout).unRegisterSelectedListener()
            }
            myTouchListener = null
        } else {
            // The size check guards against selectedTagIndex pointing past the end of tags after
            // tags have been removed.
            if (tags.size > selectedTagIndex) {
                val info = tags[selectedTagIndex]
                if (info.tagType != 0) {
                    initTouchListener()
                }
            }
            requireView().findViewById<ExtendTabLayout>(ViewIds.tab_layout)?.setTabSelectedListener(this)
            if (mWorkplaceFragmentNewAdapter != null) {
                val currentFragment = mWorkplaceFragmentNewAdapter!!.getCurrentFragmentItem()
                if (currentFragment != null && currentFragment is AppFragmentCustom) {
                    currentFragment.setUserVisibleHint(true)
                }
            }
            val bundle = Bundle()
            bundle.putString("module_name1", "工作台");
            bundle.putString("page_name", "工作台");
            bundle.putString("page_eng_name", "page_workplace");
            bundle.putString("unique_id", "40000002");
            AnalyticsTracker.track("page_view", bundle)

        }
    }


    override fun clickTabItemSelf(pos: Int) {

    }

    override fun selected(pos: Int) {

    }

    override fun onFling(isTop: Boolean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    fun onEvent(event: ConnectionChangeEvent) {
        // Any event type other than -1 counts as connected; the flag changes here, but no reload
        // is started.
        networkConnected = event.type != -1
    }

    override fun fetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Builds a card-based app workspace for one user tag and keeps its task-count badges current.
 * fetchData calls handleData, which asks the map REST client for the tag's cards and caches them
 * as JSON in ConfigBean; on failure it falls back to that cache through loadCache. Either path
 * hands the card list to loadData, which turns WidgetCard entries into card views, and initView
 * passes those views to CardScaffold and then calls getTaskCount. getTaskCount queries each
 * module's count URL, stores the counts in ModuleDao and updates both the scaffold badges and the
 * parent tab badge. loadData rebuilds shared state (absCardViewMap, ids, isTagConfig, tagWidget,
 * editCardView) that getNativeAppList and the EventBus handlers read later.
 */
package com.drarezo.app.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.eventbus.rx.transformer.ResultTransformer
import com.google.gson.Gson
import com.drarezo.app.card.AbsCardView
import com.drarezo.app.card.AppGridCardViewCustom
import com.drarezo.app.card.BannerCardViewCustom
import com.drarezo.app.card.CardScaffold
import com.drarezo.app.card.CardView
import com.drarezo.app.card.EditCardView
import com.drarezo.app.card.EmptyCardViewCustom
import com.drarezo.app.card.WeexCardView
import com.drarezo.app.event.TagCardEvent
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.main.MainTabHelper
import com.drarezo.mam.MamSdk
import com.branoro.ConnectApplication
import com.branoro.bean.ConfigBean
import com.branoro.connect.R as ConnectR
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.TagWidget
import com.branoro.map.sdk.model.UserTagInfo
import com.branoro.map.sdk.model.WidgetCard
import com.branoro.mmp2.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * description :  AppFragment
 * 应用中心
 */
class AppFragmentCustom : McLazyFragment() {

    /**
     * Copied from userTagInfo on every handleData call; it is the suffix of the "userCard_" cache
     * key and the argument passed to BannerCardViewCustom.
     */
    private var tagIdentifier: String? = null
    /**
     * Set in onStop and cleared in onResume after a reload is requested, so only a return from the
     * stopped state triggers a reload.
     */
    private var isOnStopToOnResume: Boolean = false
    private var configId: String? = null

    private var userTagInfo: UserTagInfo? = null
    /**
     * Keyed by card.cardIndex and cleared at the start of each loadData; the RefreshModuleEvent
     * handler walks it to refresh the app grid cards.
     */
    private val absCardViewMap=HashMap<Int,AbsCardView>()
    /**
     * Holds the last EditCardView built, so that TagCardEvent can remove it from the scaffold
     * without rebuilding every card.
     */
    private var editCardView: CardView? = null
    /**
     * When it is 1, loadData appends an edit card. It is overwritten by userTagInfo in fetchData,
     * by the server response in handleData and by TagCardEvent.
     */
    private var isEdit = 0
    /**
     * Card ids in the order they were read, including cards whose module lookup failed; the list
     * is passed to EditCardView.
     */
    private val ids = ArrayList<String>()
    /**
     * Taken from the last card with platformType 1 that loadData sees. 0 selects the tag-widget
     * list in getNativeAppList; any other value selects favourite modules.
     */
    private var isTagConfig=1
    private var tagWidget: MutableList<TagWidget> = ArrayList()
    /**
     * Lets ModuleBean.fixState run once per fragment instance, on the first handleData call.
     */
    private var fixState: Boolean = true



    /**
     * Reads the arguments written by newInstance; if the user tag info is missing, the nullable
     * cast leaves userTagInfo null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            configId = getString(ARG_CONFIG_ID)
            userTagInfo = getSerializable(ARG_USER_TAG_INFO) as UserTagInfo?
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater, not the inflater parameter, and does
        // not attach the view to the container.
        return layoutInflater.inflate(R.layout.p_app_fragment_workplace_v5_custom, container, false)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // Pull-to-refresh only asks ModuleBean to reload widgets; the spinner is stopped only in
        // initView.
        getView()!!.findViewById<SmartRefreshLayout>(ConnectR.id.refresh_layout).setOnRefreshListener {
            ModuleBean.getInstance(ConnectApplication.getInstance()).getWidgetsWithCardInfo()
        }
    }

    override fun fetchData() {
        // A non-null isEdit from userTagInfo wins; otherwise the current value is kept.
        isEdit = userTagInfo?.isEdit?:isEdit
        handleData()
        getTaskCount()
    }

    /**
     * Fills an app grid from the local module database in one of two modes, sorts by seq in
     * descending order (seq 3 and 7 give 7 first) and sets the data on the UI thread.
     */
    private fun getNativeAppList(appGridCardViewCustom: AppGridCardViewCustom) {
        val nativeAppList: ArrayList<ModuleInfo> = ArrayList()
        // Tag mode keeps only the tag widgets that the database can resolve; if none resolve, the
        // grid is left unchanged.
        if(isTagConfig==0){
            for (tagWidget in tagWidget) {
                ModuleDao.getInstance(context!!).queryForIdentifier(tagWidget.widgetIdentifier)?.let { nativeAppList.add(it) }
            }
            if (nativeAppList.isNotEmpty()) {
                if (nativeAppList.size > 1) {
                    nativeAppList.sortByDescending { it.seq }
                }
                // The grid is only updated on the UI thread.
                runOnUiThread {
                    appGridCardViewCustom.setData(nativeAppList)
                }
            }
        }else {
            // Favourite mode keeps favourite modules that are not hidden and sets the grid even
            // when the list is empty, which clears it.
            for (module in ModuleDao.getInstance(context!!).queryAll()) {
                if (module.isFavorite && !module.isHidden) {
                    nativeAppList.add(module)
                }
            }
            if (nativeAppList.size > 1) {
                nativeAppList.sortByDescending { it.seq }
            }
            runOnUiThread {
                appGridCardViewCustom.setData(nativeAppList)
            }
        }
    }



    /**
     * With an identifier, only that module is counted; without one, every favourite module is
     * counted. The database reads and requests run on the io scheduler.
     */
    private fun getTaskCount(identifier:String? = null) {
        Observable.fromCallable {
            return@fromCallable  if (!TextUtils.isEmpty(identifier)) {
                listOf(ModuleDao.getInstance(context!!).queryForIdentifier(identifier))
            } else {
                ModuleDao.getInstance(context!!).queryForFavorite()
            }
        }.subscribeOn(Schedulers.io())
                .concatMap {
                    Observable.fromIterable(it)
                }
                .compose(GetTaskCount())
                .doOnNext {
                    // Stores each count before the UI sees it, so the badge count in the database
                    // matches what is shown.
                    ModuleDao.getInstance(context!!).updateBadgeCount(it.identifier,it.taskCount)
                }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe({
                    // The tab badge shows the sum of all counted modules; with an identifier
                    // argument the list holds only that module, so all modules are counted again.
                    val single = !TextUtils.isEmpty(identifier)
                    // For counts of 2 and 5 on modules a and b, total is 7 and the map is {a=2,
                    // b=5}.
                    var total=0
                    // This local map hides the identifier parameter, so single is computed above
                    // it, from the parameter.
                    val identifier=HashMap<String,Int>()
                    it.forEach { module->
                        total+=module.taskCount
                        identifier[module.identifier]=module.taskCount
                    }
                    view!!.findViewById<CardScaffold>(ConnectR.id.scaffold)?.let {  viewGroup ->
                        viewGroup.updateBadge(identifier)
                    }
                    // The follow-up call has no identifier, so this recursion ends after one extra
                    // pass.
                    if (single) getTaskCount() else MainTabHelper.getBadge(parentFragment)?.let { badge ->
                        badge.setBadgeNumber(total)
                    }
                }, {
                    MLog.e(it.message)
                })
    }

    /**
     * Drops modules without a count URL and requests each remaining URL. A network error becomes
     * an empty Result so that one failure does not end the stream. flatMap may emit modules in a
     * different order than they arrived.
     */
    inner class GetTaskCount : ObservableTransformer<ModuleInfo, ModuleInfo> {
        override fun apply(upstream: Observable<ModuleInfo>): ObservableSource<ModuleInfo> {
            return upstream.filter { !TextUtils.isEmpty(it.taskCountUrl) }
                    .flatMap { module ->
                        val link = if (module.taskCountUrl.contains("?")) "&" else "?"
                        MamSdk.restClient().getFromUrl(getTaskCountUrl(module.taskCountUrl, link))
                                .onErrorResumeNext(Observable.just(Result.empty()))
                                .filter { r ->
                                    MLog.i("GetTaskCount:$r")
                                    // Results with code 0 or 1 count as accepted in addition to
                                    // isSuccess.
                                    return@filter r.isSuccess || r.code == 1 || r.code == 0
                                }
                                .map {
                                    // Reads data.count, falls back to data.data, and uses 0 when
                                    // there is no data object. {"data":{"count":4}} gives 4, and
                                    // {"data":{"data":2}} gives 2.
                                    module.taskCount = JSONObject(it.toString()).optJSONObject("data")?.let { data ->
                                        if (data.has("count")) data.optInt("count")
                                        else data.optInt("data")
                                    } ?: 0
                                    return@map module
                                }
                    }
        }
    }
    /**
     *  1. 查询网络数据
     *  2. 如果网络数据为空，读取缓存
     *  3. 网络调用失败，读取缓存
     */
    private fun handleData() {
        tagIdentifier = userTagInfo?.tagIdentifier
        Observable.fromCallable {
            // The value emitted here is ignored by concatMap; it only guards the single fixState
            // call.
            if(fixState) {
                ModuleBean.getInstance(context!!).fixState()
                fixState=false
            }
            fixState
        }.concatMap {
             // Loads the cards for this configId and tag; ResultTransformer then processes the
             // response before the map step.
             MapSDK.provideMapRestClient(context)
                    .getUserTagCard(configId, tagIdentifier)
        }.subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .compose(ResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // A successful response updates isEdit, caches the cards and builds the views;
                    // any other outcome reaches loadCache.
                    return@map if (it.isSuccess) {
                        val data = it.data
                        val cards = data.cards
                        isEdit = data.isEdit
                        // Writes with the same key and flag that loadCache reads, so the cache
                        // always holds the last successful card list for this tag.
                        ConfigBean.getInstance().config("userCard_$tagIdentifier", Gson().toJson(cards), true)
                        loadData(cards)
                    } else null
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An error anywhere in the chain also falls back to the cache.
                    if (it != null) initView(it) else loadCache(tagIdentifier)
                }, {

                    loadCache(tagIdentifier)

                })
    }



    /**
     * Rebuilds the cards from the JSON saved by handleData. An empty or missing cache yields an
     * empty list, and loadData then shows the empty card.
     */
    private fun loadCache(tagIdentifier: String?) {
        Observable.fromCallable {
            val cloudBean = ConfigBean.getInstance().get("userCard_$tagIdentifier", "", true)
            if (!cloudBean.isNullOrEmpty()) {
                return@fromCallable Gson().fromJson(cloudBean, Array<WidgetCard>::class.java).toList()
            } else return@fromCallable listOf()
        }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    return@map loadData(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                            { initView(it) },
                            { MLog.e(it.message) }
                        )

    }



    /**
     * Maps cards to views: cardType 1 builds a Weex card from the card's widgetId; cardType 0
     * builds an app grid for platformType 1 or a banner for platformType 2. Other types are
     * skipped. The views are returned as a single-item Observable for initView.
     */
    private fun loadData(userCards: List<WidgetCard>): Observable<ArrayList<CardView>> {

        val list: ArrayList<CardView> = ArrayList()
        val userCardList: ArrayList<WidgetCard> = ArrayList()
        userCardList.addAll(userCards)
        ids.clear()
        // Both collections are cleared, so each load replaces the earlier cards rather than adding
        // to them.
        absCardViewMap.clear()
        for (card in userCardList) { // 添加卡片
            when(card.cardType) {
                1 -> {
                    ModuleDao.getInstance(context!!).queryForWidgetId(card.widgetId)?.let {
                        val abs = WeexCardView(this, it)
                        list.add(abs)
                        absCardViewMap[card.cardIndex]=abs
                    }
                    ids.add(card.id)
                }
                0 -> {
                    // Each platformType 1 card overwrites isTagConfig and tagWidget, so the last
                    // such card decides what later getNativeAppList calls use.
                    if (1 == card.platformType) {
                        //处理专属应用
                        isTagConfig = card.isTagConfig
                        tagWidget = card.tagWidgets
                        // Tag mode needs no database row for the grid; a blank ModuleInfo with the
                        // app identifier stands for it, but only when there are tag widgets.
                        if(isTagConfig==0){
                            if(tagWidget.isNotEmpty()){
                                val info = ModuleInfo()
                                info.identifier = "com.drarezo.native.app"
                                val appGridCard = AppGridCardViewCustom(this, info,card,isTagConfig)
                                getNativeAppList(appGridCard)
                                list.add(appGridCard)
                                absCardViewMap[card.cardIndex]=appGridCard
                            }

                        }else{
                            ModuleDao.getInstance(context!!).queryForIdentifier("com.drarezo.native.app")?.let {
                                val appGridCard = AppGridCardViewCustom(this, it,card,isTagConfig)
                                getNativeAppList(appGridCard)
                                list.add(appGridCard)
                                absCardViewMap[card.cardIndex]=appGridCard
                            }
                        }
                    }
                    if (2 == card.platformType) {
                        // A banner is built only when both the ad module row and tagIdentifier
                        // exist.
                        ModuleDao.getInstance(context!!).queryForIdentifier("com.drarezo.native.ad")?.let { info ->
                            tagIdentifier?.let {
                                BannerCardViewCustom(this, info, it)
                            }
                        }?.let {
                            absCardViewMap[card.cardIndex]=it
                            list.add(it)
                        }
                    }
                    ids.add(card.id)
                }
            }

        }
        // No cards at all gives one empty card. The map was cleared above, so its key is 0.
        if(userCardList.isEmpty()){
            val card= EmptyCardViewCustom(this,R.layout.p_app_empty_card_view)
            list.add(card)
            absCardViewMap.set(absCardViewMap.size,card)
        }
        absCardViewMap.toSortedMap()
        // The edit card is always added last, and only when userTagInfo is not null.
        if (isEdit == 1) userTagInfo?.run { EditCardView(this@AppFragmentCustom, this,configId,ids).apply {
            editCardView=this
            list.add(this)
        }

        }
        return Observable.just(list)
    }

    @McAspect
    private fun initView(observable: Observable<ArrayList<CardView>>) {
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    view!!.findViewById<SmartRefreshLayout>(ConnectR.id.refresh_layout).finishRefresh()
                    if(it.size>0){
                        view!!.findViewById<CardScaffold>(ConnectR.id.scaffold)?.setData(it)
                        getTaskCount()
                    }else{
                        it.add(EmptyCardViewCustom(this,R.layout.p_app_empty_card_view))
                        view!!.findViewById<CardScaffold>(ConnectR.id.scaffold)?.setData(it)
                    }

                }, {
                    view!!.findViewById<SmartRefreshLayout>(ConnectR.id.refresh_layout).finishRefresh()
                    val list = ArrayList<CardView>()
                    list.add(EmptyCardViewCustom(this,R.layout.p_app_empty_card_view))
                    view!!.findViewById<CardScaffold>(ConnectR.id.scaffold)?.setData(list)
                    MLog.e(it.message)
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleProgressEvent) {
        // Only state 3 is acted on; the event's state is copied onto the module before the
        // scaffold updates that module.
        if (event.state == 3) {
            val module = event.moduleInfo
            module.state = event.state
            view!!.findViewById<CardScaffold>(ConnectR.id.scaffold)?.let {
                it.updateModule(event.moduleInfo)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // No reload runs on the first load; isFirstLoad comes from McLazyFragment.
        if (!isFirstLoad() && isOnStopToOnResume) {
            ModuleBean.getInstance(ConnectApplication.getInstance()).getWidgetsWithCardInfo()
            isOnStopToOnResume = false
        }
    }

    override fun onStop() {
        super.onStop()
        isOnStopToOnResume = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible after the first load refreshes the counts; the hint is also passed on
        // to the scaffold whenever the view exists.
        if (isVisibleToUser) {
            if (!isFirstLoad()) {
                getTaskCount()
            }
        }
        view?.findViewById<CardScaffold>(ConnectR.id.scaffold)?.setUserVisibleHint(isVisibleToUser)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleTaskCountEvent) {
        // getTaskCount dereferences context, so the event is ignored while the fragment is not
        // added.
        if (isAdded) {
            getTaskCount(event.identifier)
        }
    }

    companion object {

        const val ARG_CONFIG_ID = "configId"
        const val ARG_USER_TAG_INFO = "userTagInfo"

        /**
         * Stores both values in the arguments bundle, where onCreate reads them back.
         */
        fun newInstance(configId: String?, userTagInfo: UserTagInfo?): AppFragmentCustom {
            val fragment = AppFragmentCustom()
            val args = Bundle()
            args.putString(ARG_CONFIG_ID, configId)
            args.putSerializable(ARG_USER_TAG_INFO, userTagInfo)
            fragment.arguments = args
            return fragment
        }
    }

    @McAspect
    fun getTaskCountUrl(taskCountUrl: String, link: String): String {
        return taskCountUrl + link
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent) {
        // Refreshes the existing grid cards in place from the database, then runs a full reload
        // through fetchData.
        absCardViewMap.forEach {
            if(it.value is AppGridCardViewCustom){
                getNativeAppList(it.value as AppGridCardViewCustom)
            }
        }
        fetchData()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagCardEvent) {
        // Reacts only to events for this fragment's tag. Showing the edit card refetches the cards
        // so loadData can append it; hiding it removes only the stored edit card.
        if(TextUtils.equals(userTagInfo?.tagIdentifier,event.tagIdentifier)){
            isEdit=if(event.isShowEdit()){
                1
            }else{
                0
            }
            if(event.isShowEdit()){
                handleData()
            }else{
                editCardView?.let {
                    view!!.findViewById<CardScaffold>(ConnectR.id.scaffold)?.removeData(it)
                }


            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

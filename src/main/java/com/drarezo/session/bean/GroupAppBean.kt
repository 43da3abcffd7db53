/*
 * Keeps process-wide caches of group apps and binds a per-page helper that shows them in a chat
 * screen's horizontal list or a settings screen's five-column grid. The usual call order is
 * create(from), then sid(...), then bind(activity). bind needs the feature flag, a live activity
 * and a non-blank group-chat sid, and it picks the layout from the activity type. Refreshes fill
 * the companion maps and then post RefreshEvent through EventBus, and every registered instance
 * reloads its adapter from shownData. ON_DESTROY calls release, which unregisters the instance;
 * logout clears the user and module caches.
 */
package com.drarezo.session.bean

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.http.result.Result
import com.drarezo.im.api.model.Member
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.session.activity.GroupAppActivity
import com.drarezo.session.activity.GroupAppSearchActivity
import com.drarezo.session.adapter.GroupAppAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.setting.GroupSettingActivity
import com.drarezo.session.widget.SettingOptionTextView
import com.drarezo.util.BuildConfigHelper
import com.drarezo.widget.kpswitch.widget.KPSwitchPanelFrameLayout
import com.branoro.ConnectApplication
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.GroupAdminApps
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R
import com.branoro.utils.AppUtil

import app.im.managers.ChatSessionManager

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 动态应用
 */
class GroupAppBean private constructor(var from: From) : LifecycleObserver {



    /**
     * Everything here is shared by all instances; the rest calls and fills these maps from io
     * pools and from the main thread.
     */
    companion object {

        /**
         * Posted in doFinally after each refresh, so it fires on success and on error alike.
         */
        class RefreshEvent

        /**
         * isShown true hides the chat list; false shows it again.
         */
        class KeyboardEvent(var isShown: Boolean)

        // 在聊天和设置页面缓存的，需要展示的群聊应用
        val shownData = HashMap<String, List<GroupAppInfo>>()
        // 当前用户有权访问的群聊应用，key为群id
        val userAppsData = HashMap<String, List<GroupAppInfo>>()
        // 管理员信息
        val cacheAdminData = HashMap<String, GroupAdminApps>()
        /**
         * Maps a widget id string to its ModuleInfo. getModule fills it, a language change
         * re-requests it and logout clears it. hasRight, save and search read it.
         */
        val cacheModules = HashMap<String, ModuleInfo>()
        /**
         * Set by refreshMemberInSetting and read by refreshInGroupAppPage to decide whether to
         * request admin apps.
         */
        var member: Member? = null

        /**
         * Requests the widgets for the ids currently cached and puts each one answered in place of
         * its cached entry. Any error is dropped here and keeps the cache as it was.
         */
        private fun refreshCacheModules() {
            // Uses Map.replace, so only ids already present are overwritten; a returned widget
            // whose id is not a key is not added.
            MapSDK.provideGroupAppRestClient(ConnectApplication.getInstance())
                    .getWidgetByIds(cacheModules.keys.toTypedArray())
                    .subscribeOn(AppUtil.chatPool())
                    .subscribe({ result ->
                        result.data?.forEach { module -> cacheModules.replace(module.widgetId.toString(), module) }
                    }, { })
        }

        /**
         * The constructor is private, so this is the only way to build an instance, and Java
         * callers can reach it statically.
         */
        @JvmStatic
        fun create(from: From): GroupAppBean {
            return GroupAppBean(from)
        }

        /**
         * Emits one ModuleInfo. The work runs on chatPool and the result is delivered on the main
         * thread.
         */
        fun getModule(context: Context, widgetId: String?): Observable<ModuleInfo> {
            return Observable.just(widgetId)
                    .flatMap {
                        // A cache hit skips the network. On a miss, the first element of the
                        // response is taken and cached, so empty data raises an error. A null
                        // widgetId that is not cached fails through onError from the !! inside
                        // flatMap.
                        cacheModules[widgetId]?.let { module -> Observable.just(module) }
                                ?: MapSDK.provideGroupAppRestClient(context)
                                        .getWidgetByIds(arrayOf(widgetId!!))
                                        .map { it.data[0] }
                                        .doOnNext { cacheModules[widgetId] = it }
                    }
                    .subscribeOn(AppUtil.chatPool())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        fun hasRight(widgetId: String?): Boolean {
            // False for blank ids and for ids not in cacheModules. Logout clears that cache, so
            // this stays false until it is filled again.
            return !(widgetId.isNullOrBlank()) && cacheModules.containsKey(widgetId) && cacheModules[widgetId] != null
        }

        /**
         * Errors are swallowed, and RefreshEvent is posted either way so bound lists redraw from
         * whatever shownData holds.
         */
        fun refreshInChatAndSetting(context: Context, sid: String, roleAuth: Boolean) {
            MapSDK.provideGroupAppRestClient(context)
                    .get(sid, roleAuth)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Clears the whole map, not just this sid. After refreshing group A and
                        // then group B, A's entry is gone. Null data leaves the map empty.
                        shownData.clear()
                        it.data?.let { data ->
                            shownData[sid] = data
                        }
                    }
                    .flatMap { Observable.just(it) }
                    .subscribeOn(AppUtil.appPool())
                    .doFinally { EventBus.getDefault().post(RefreshEvent()) }
                    .subscribe({ }, { })
        }

        fun refreshInGroupAppPage(context: Context, sid: String) {
            // Only an explicit isGroupMember == false triggers the admin request. When member is
            // null, or isGroupMember is true or null, an empty GroupAdminApps is used without any
            // network call.
            val adminObservable =
                    if (member?.isGroupMember != false)
                        Result<GroupAdminApps>().also {
                            it.data = GroupAdminApps()
                        }.let { Observable.just(it) }
                    else MapSDK.provideGroupAppRestClient(context).getAdminApps(sid)

            // zip waits for one result from each of the three sources. If any fails, none of the
            // caches below is written, but RefreshEvent is still posted.
            Observable.zip(
                    MapSDK.provideGroupAppRestClient(context).get(sid, true).observeOn(AndroidSchedulers.mainThread()),
                    adminObservable.observeOn(AndroidSchedulers.mainThread()),
                    MapSDK.provideGroupAppRestClient(context).getUserApps(sid).observeOn(AndroidSchedulers.mainThread()),
                    Function3<Result<List<GroupAppInfo>>, Result<GroupAdminApps>, Result<List<GroupAppInfo>>, Result<List<GroupAppInfo>>> { shown, admin, user ->
                        shown.data?.let { shownData[sid] = it }
                        // Admin info is cached per sid here, while the user list is passed on and
                        // stored in subscribe on the main thread.
                        admin.data?.let { cacheAdminData[sid] = it }
                        user
                    }
            ).flatMap { Observable.just(it) }
                    .doOnNext { }
                    .subscribeOn(AppUtil.appPool())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { EventBus.getDefault().post(RefreshEvent()) }
                    .subscribe({ result ->
                        result.data?.let { data -> userAppsData[sid] = data }
                    }, { })
        }

        /**
         * Items with a null widgetId are left out of the request. After the server answers, the
         * chat and setting lists are refreshed with roleAuth true.
         */
        fun save(context: Context, groupId: String, list: List<GroupAppInfo>): Observable<Result<Any>> {
            return GroupAppInfo.SaveRequest().apply {
                this.groupId = groupId
                this.rels = ArrayList<GroupAppInfo.SaveRels>()
                list.forEach {
                    // Copies the cached module's identifier onto the caller's item before
                    // toSaveRel, so the rel carries it. If the module is not cached, the
                    // identifier is left unchanged.
                    it.widgetId?.let { id ->
                        cacheModules[id]?.apply { it.identifier = this.identifier }
                        (this@apply.rels as ArrayList<GroupAppInfo.SaveRels>?)?.add(it.toSaveRel())
                    }
                }
            }.let {
                // The refresh runs from doOnNext, so it happens only when save emits, not on
                // error.
                MapSDK.provideGroupAppRestClient(context)
                        .save(it)
                        .doOnNext { refreshInChatAndSetting(context, groupId, true) }
            }.subscribeOn(AppUtil.chatPool())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * A blank keyword returns an empty list. Otherwise the match is a case-sensitive substring
         * test on the cached module's name or summary, keeping input order. Items whose module is
         * not cached never match.
         */
        fun search(keyword: String, data: List<GroupAppInfo>): List<GroupAppInfo> {
            return mutableListOf<GroupAppInfo>().apply {
                if (keyword.isNotBlank()) {
                    data.forEach {
                        val module = cacheModules[it.widgetId]
                        if (module != null && (module.name.contains(keyword) || module.summary.contains(keyword))) add(it)
                    }
                }
            }
        }

        /**
         * Key under which search history is stored; the constants below are Intent extra names.
         */
        const val GROUP_APP_SEARCH_HISTORY = "group_app_search_history"

        const val EXTRA_IS_EDIT_MODE = "isEditMode"
        const val EXTRA_SEARCH_ALL_DATA = "extra_search_all_data"
        const val EXTRA_SEARCH_ADD_DATA = "extra_search_add_data"
        const val EXTRA_SID = "sid"

    }

    /**
     * Of these values, only CHAT_PAGE is checked, in refreshAdapter.
     */
    enum class From {
        CHAT_PAGE,
        SETTING_PAGE,
        MANAGE_PAGE,
        SEARCH_PAGE
    }

    /**
     * Set from KeyboardEvent and checked first by the panel layout listener.
     */
    private var chatKeyboardshown = false

    private var listInChat: RecyclerView? = null
    private var listInSetting: RecyclerView? = null
    private var adapter: GroupAppAdapter? = null
    private var chatPanelRoot: KPSwitchPanelFrameLayout? = null
    /**
     * Kept so release can remove the same listener instance.
     */
    private var chatPanelRootListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    /**
     * Stays empty until sid() is called; release resets it, which makes isValid false afterwards.
     */
    private var sid: String = ""

    private var authListener: MucAuthListener? = null

    /**
     * Registration happens for every instance, even when bind later fails validation and no
     * ON_DESTROY observer is added.
     */
    init {
        EventBus.getDefault().register(this)
        // Stored in authListener so release can remove it. Only onLogout acts, and it clears the
        // user and module caches.
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onLoginFail(throwable: Throwable) {}

            override fun onLoginSuccess(loginInfo: LoginInfo) {}

            override fun onStartLogin(isAuto: Boolean) {}

            override fun onLogout() {
                GroupAppBean.userAppsData.clear()
                GroupAppBean.cacheModules.clear()
            }
        }.also { authListener = it }, null)
    }

    private fun bindInChat(activity: FragmentActivity) {
        activity.lifecycle.addObserver(this)

        listInChat = activity.findViewById(R.id.group_app_list)
        listInChat?.visibility = View.VISIBLE
        listInChat?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        listInChat?.addItemDecoration(GroupAppItemDecoration(activity))

        adapter = GroupAppAdapter(activity, GroupAppAdapter.VIEW_TYPE_IN_CHAT, sid)


        listInChat?.adapter = adapter
        // Shows cached data at once, which may be null, before the network refresh below answers.
        adapter?.refresh(shownData[sid])
        chatPanelRoot = activity.findViewById(R.id.chat_panel_root)

        // 键盘或面板弹出时隐藏应用列表
        chatPanelRootListener = ViewTreeObserver.OnGlobalLayoutListener {
            // While the keyboard is up the list stays hidden, whatever the panel's state.
            if (chatKeyboardshown) {
                listInChat?.visibility = View.GONE
                return@OnGlobalLayoutListener
            }

            // Otherwise the list is shown exactly when the emoji/function panel is not visible.
            if (chatPanelRoot?.visibility == View.VISIBLE) {
                listInChat?.visibility = View.GONE
            } else {
                listInChat?.visibility = View.VISIBLE
            }

        }

        // Runs on every global layout pass of the panel's view tree until release removes it.
        chatPanelRoot?.viewTreeObserver?.addOnGlobalLayoutListener(chatPanelRootListener)

        // When this finishes, RefreshEvent leads to refreshAdapter, which reloads the list with
        // fresh data.
        refreshInChatAndSetting(activity, sid, true)
    }

    private fun bindInSetting(activity: FragmentActivity) {
        val layout: RelativeLayout = activity.findViewById(R.id.group_app_layout)
        layout.visibility = View.VISIBLE
        activity.lifecycle.addObserver(this)

        listInSetting = activity.findViewById(R.id.group_app_list)
        adapter = GroupAppAdapter(activity, GroupAppAdapter.VIEW_TYPE_IN_SETTING, sid)
        // Five apps per row.
        val manager = GridLayoutManager(activity, 5)
        listInSetting?.layoutManager = manager
        listInSetting?.adapter = adapter
        listInSetting?.isNestedScrollingEnabled = false

        adapter?.refresh(shownData[sid])
        refreshInChatAndSetting(activity, sid, true)
    }

    /**
     * The manage and search pages only register so that ON_DESTROY reaches release.
     */
    private fun bindInManage(activity: FragmentActivity) {
        activity.lifecycle.addObserver(this)
    }

    private fun bindInSearch(activity: FragmentActivity) {
        activity.lifecycle.addObserver(this)
    }

    /**
     * All checks must pass: the feature flag, a non-null unfinished activity, a non-blank sid, and
     * that sid being a group chat.
     */
    private fun isValid(activity: FragmentActivity?): Boolean {
        return BuildConfigHelper.fGroupApp()
                && activity != null
                && !activity.isFinishing
                && !sid.isBlank()
                && ChatSessionManager.getInstance().isGroupChat(sid)
    }

    private fun refreshAdapter() {
        // Reattaches the adapter if the chat list lost it.
        if (from == From.CHAT_PAGE) {
            if (listInChat?.adapter == null) {
                listInChat?.adapter = adapter
            }
        }
        // Reads by the adapter's sid. After release the adapter is null, so this does nothing.
        adapter?.refresh(shownData[adapter?.sid])
    }

    /**
     * Returns this for chaining. Activities of other types, or a failed isValid, bind nothing and
     * register no lifecycle observer.
     */
    fun bind(activity: FragmentActivity?): GroupAppBean {
        if (isValid(activity)) {
            when (activity) {
                is V5ChatActivity -> {
                    bindInChat(activity)
                }
                is GroupSettingActivity -> {
                    bindInSetting(activity)
                }
                is GroupAppActivity -> {
                    bindInManage(activity)
                }
                is GroupAppSearchActivity -> {
                    bindInSearch(activity)
                }
            }
        }
        return this
    }

    /**
     * Null becomes an empty string, which fails isValid.
     */
    fun sid(sid: String?): GroupAppBean {
        this.sid = sid ?: ""
        return this
    }

    /**
     * Also sets the shared member that refreshInGroupAppPage reads, so it affects later admin-app
     * requests.
     */
    fun refreshMemberInSetting(activity: FragmentActivity?, member: Member) {
        if (isValid(activity)) {
            GroupAppBean.member = member
            val appManage = activity?.findViewById<SettingOptionTextView>(R.id.group_app_manage)
            if (appManage != null) {
                appManage.setVisibility(View.VISIBLE)
                // throttleFirst keeps the first tap in each 500 ms window: taps at 0 and 300 ms
                // open one page, and a tap at 600 ms opens another.
                RxView.clicks(appManage).throttleFirst(500, TimeUnit.MILLISECONDS)
                        .doOnNext {
                            appManage.context.startActivity(
                                    Intent(appManage.context, GroupAppActivity::class.java).putExtra(EXTRA_SID, sid)
                            )
                        }
                        .subscribe()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    /**
     * Public, so it can also be called before destroy. It undoes the listener, EventBus and auth
     * registrations made in init and bindInChat.
     */
    fun release() {
        listInChat = null
        listInSetting = null
        adapter?.onDestroy()
        adapter = null
        sid = ""
        chatPanelRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(chatPanelRootListener)
        EventBus.getDefault().unregister(this)
        authListener?.remove()
    }

    /**
     * Any group's refresh reaches every registered instance, and each one reloads using its own
     * adapter's sid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: RefreshEvent) {
        refreshAdapter()
    }

    /**
     * A language change drops the user app lists and re-requests cached modules so their names and
     * summaries are reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshLanguageEvent) {
        userAppsData.clear()
        refreshCacheModules()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: KeyboardEvent) {
        // Changes visibility at once, while the stored flag keeps later layout passes from showing
        // the list again.
        if (event.isShown) {
            listInChat?.visibility = View.GONE
        } else {
            listInChat?.visibility = View.VISIBLE
        }
        chatKeyboardshown = event.isShown
    }
}

/*
 * Shows three entry tiles (to-do, schedule and mail) whose labels carry a pending-count badge
 * taken from module records kept in moduleMap. setData must run first: it stores the lifecycle
 * provider, observes the host lifecycle, registers a login callback and calls getWidgetEntrances.
 * getWidgetEntrances fills moduleMap from the module database and then calls getTaskCount.
 * getTaskCount asks each module's count URL through GetTaskCount on an IO thread, saves the counts
 * to the database, copies them into moduleMap on the main thread and redraws with refreshViews.
 * Counts are fetched again on resume and on refresh events, and are cleared on logout.
 */
package com.drarezo.session.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.ui.binding.PSessionViewHomeEntrancesBinding
import com.exmidea.R as ExmideaR
import app.eventbus.analytics.AnalyticsTracker
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.im.api.listener.OnlineStatusListener
import app.eventbus.ui.LifecycleHost
import com.trello.rxlifecycle2.LifecycleProvider
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.util.MainThreadUtils
import com.branoro.bean.ModuleUIHelper
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomeEntranceView : ConstraintLayout, OnlineStatusListener, LifecycleObserver {

    /**
     * The keys are the three identifiers this view handles, and nothing here adds others. A null
     * value means no visible module record is loaded, so the tile shows no count. Clicking the
     * to-do or schedule tile then does nothing.
     */
    private val moduleMap: MutableMap<String, ModuleInfo?> = mutableMapOf(
        "com.branoro.mission.mail" to null,
        "com.branoro.NewToDo" to null,
        "com.branoro.mip4.schedule" to null
    )
    private lateinit var layoutBinding: PSessionViewHomeEntrancesBinding

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Read by getTaskCount through bindToLifecycle, so getTaskCount, including the calls from
     * onResume and onEvent, requires setData to have run first.
     */
    private lateinit var lifecycleProvider: LifecycleProvider<Lifecycle.Event>

    private val onClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            // A null view is ignored, so no navigation happens and no analytics event is sent.
            val view = v ?: return
            when (view.id) {
                R.id.layout_email -> {
                    // Only the mail tile has a fallback: with no module record it opens mail
                    // through ModuleUIHelper.openMail.
                    if (moduleMap["com.branoro.mission.mail"] == null) {
                        ModuleUIHelper.openMail(view.context)
                    } else {
                        moduleMap["com.branoro.mission.mail"]?.let { module ->
                            if (view.context is FragmentActivity) {
                                ModuleUIHelper.handleModuleClick(view.context as FragmentActivity, module)
                            }
                        }
                    }
                    // Each tile click reports one user_behavior_event whether or not navigation
                    // happened; the three bundles differ only in the tile label, element_id and
                    // unique_id.
                    val event = Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "基础办公入口")
                        putString("module_name3", "邮箱")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_mail")
                        putString("element_content", "邮箱")
                        putString("unique_id", "10000032")
                    }
                    AnalyticsTracker.track("user_behavior_event", event)
                }
                R.id.layout_schedule -> {
                    moduleMap["com.branoro.mip4.schedule"]?.let { module ->
                        if (view.context is FragmentActivity) {
                            ModuleUIHelper.handleModuleClick(view.context as FragmentActivity, module)
                        }
                    }
                    val event = Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "基础办公入口")
                        putString("module_name3", "日程")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_schedule")
                        putString("element_content", "日程")
                        putString("unique_id", "10000031")
                    }
                    AnalyticsTracker.track("user_behavior_event", event)
                }
                R.id.layout_backlog -> {
                    moduleMap["com.branoro.NewToDo"]?.let { module ->
                        if (view.context is FragmentActivity) {
                            ModuleUIHelper.handleModuleClick(view.context as FragmentActivity, module)
                        }
                    }
                    val event = Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "基础办公入口")
                        putString("module_name3", "待办")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_flowtohandle")
                        putString("element_content", "待办")
                        putString("unique_id", "10000030")
                    }
                    AnalyticsTracker.track("user_behavior_event", event)
                }
            }
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    @SuppressLint("CheckResult")
    private fun initViews() {
        // Binds to children that were already inflated into this layout, which is why this runs
        // from onFinishInflate.
        layoutBinding = PSessionViewHomeEntrancesBinding.bind(this)
        layoutBinding.layoutBacklog.setOnClickListener(onClickListener)
        layoutBinding.layoutSchedule.setOnClickListener(onClickListener)
        layoutBinding.layoutEmail.setOnClickListener(onClickListener)
        // moduleMap is still all null at this point, so every tile shows its plain label.
        refreshViews()
    }

    @SuppressLint("SetTextI18n")
    fun refreshViews() {
        if (layoutBinding == null) return
        //刷新待办模块显示，如果没有对应的module识别码，则不显示个数
        moduleMap["com.branoro.NewToDo"]?.let { module ->
            layoutBinding.tvBacklog.text = "${context.getString(R.string.chat_activity_coco_todo)}${getModuleFormatNum(module.taskCount)}"
        } ?: let {
            layoutBinding.tvBacklog.text = "${context.getString(R.string.chat_activity_coco_todo)}"
        }
        //刷新日程模块显示，如果没有对应的module识别码，则不显示个数
        moduleMap["com.branoro.mip4.schedule"]?.let { module ->
            layoutBinding.tvSchedule.text = "${context.getString(R.string.chat_activity_coco_schedule)}${getModuleFormatNum(module.taskCount)}"
        } ?: let {
            layoutBinding.tvSchedule.text = "${context.getString(R.string.chat_activity_coco_schedule)}"
        }
        // The schedule icon is rebuilt on every refresh: the resource is wrapped in
        // ScheduleDrawable and tinted with SRC_ATOP. The !! throws if the drawable cannot be
        // loaded.
        layoutBinding.ivSchedule.setImageDrawable(ScheduleDrawable(context, ContextCompat.getDrawable(context, R.drawable.p_session_ic_schedule)!!).apply {
            this.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, ExmideaR.color.mc_common_t17), PorterDuff.Mode.SRC_ATOP)
        })
        //刷新邮箱模块显示，如果没有对应的module识别码，则不显示个数
        moduleMap["com.branoro.mission.mail"]?.let { module ->
            layoutBinding.tvEmail.text = context.getString(R.string.p_contacts_vcard_label_mail) + getModuleFormatNum(module.taskCount)
        } ?: let {
            layoutBinding.tvEmail.text = context.getString(R.string.p_contacts_vcard_label_mail)
        }
    }

    /**
     * 格式化待办个数
     *
     * 如果有待办个数，返回形如：(2)这样格式的字符串
     */
    private fun getModuleFormatNum(num: Int): String {
        // An empty result leaves the label without a suffix for zero or negative counts; for
        // example 5 gives "(5)", 99 gives "(99)" and 100 gives "(99+)".
        var result = ""
        if (num > 0) {
            result = if (num > 99) {
                "(99+)"
            } else {
                "($num)"
            }
        }
        return result
    }

    /**
     * 查新待办的个数，不传参数则更新所有的模块个数，指定模块识别码则只更新单个模块个数
     *
     */
    @SuppressLint("CheckResult")
    fun getTaskCount(identifier: String? = null) {
        // With a non-empty identifier, only that one module is looked up in the database;
        // otherwise the work list is every non-null value in moduleMap. This runs on the IO
        // scheduler set below.
        Observable.fromCallable {
            var modules: ArrayList<ModuleInfo> = ArrayList()
            if (!TextUtils.isEmpty(identifier)) {
                modules = arrayListOf(ModuleDao.getInstance(context).queryForIdentifier(identifier))
            } else {
                moduleMap.entries.forEach {
                    it.value?.let { module ->
                        modules.add(module)
                    }
                }
            }
            return@fromCallable modules
        }.subscribeOn(Schedulers.io())
            .concatMap {
                // Splits the list into one emission per module so GetTaskCount can request each
                // one separately.
                Observable.fromIterable(it)
            }.compose(GetTaskCount())
            .doOnNext {
                // Persists the new badge count on the background thread before anything reaches
                // the UI.
                ModuleDao.getInstance(context).updateBadgeCount(it.identifier, it.taskCount)
            }
            .compose(lifecycleProvider.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread()).toList().subscribe({
                it.forEach {
                    // Only identifiers that already have a non-null entry are updated; modules
                    // that were dropped upstream keep their previous count.
                    moduleMap[it.identifier]?.taskCount = it.taskCount
                }
                refreshViews()
            }, {
                // Any failure in the chain, including a JSON parse error, is only logged and the
                // views stay unchanged.
                MLog.e(it)
            })
    }

    /**
     * 遍历数据库，获得需要展示的module
     */
    @SuppressLint("CheckResult")
    fun getWidgetEntrances() {
        // Hidden modules are skipped, so their entries keep their previous value, which is null at
        // first. If several records share an identifier, the last one read wins.
        Observable.fromCallable {
            val moduleDao = ModuleDao.getInstance(context)
            val modules = moduleDao.queryAll()
            for (module in modules) {
                if (module.isHidden) continue
                if (TextUtils.equals("com.branoro.mission.mail", module.identifier)) {
                    moduleMap["com.branoro.mission.mail"] = module
                } else if (TextUtils.equals("com.branoro.NewToDo", module.identifier)) {
                    moduleMap["com.branoro.NewToDo"] = module
                } else if (TextUtils.equals("com.branoro.mip4.schedule", module.identifier)) {
                    moduleMap["com.branoro.mip4.schedule"] = module
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs on the main thread once the map is filled, fetching counts for all loaded
                // modules.
                getTaskCount()
            }, {
                MLog.e(it)
            })
    }

    /**
     * Runs on every resume of the host, because setData adds this view as a lifecycle observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        getTaskCount()
    }

    fun setData(provider: LifecycleHost) {
        // This is set before addObserver and getWidgetEntrances below, because both can lead to
        // getTaskCount, which reads lifecycleProvider.
        lifecycleProvider = provider
        provider.lifecycle.addObserver(this)
        // The callback is registered against provider.lifecycle; a successful login reloads the
        // modules and their counts.
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onStartLogin(isAuto: Boolean) {
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                getWidgetEntrances()
            }

            override fun onLogout() {
                // Logout clears the modules so the badges disappear. refreshViews touches views, so
                // it is posted to the UI thread.
                for (entry in moduleMap.entries) {
                    entry.setValue(null)
                }
                MainThreadUtils.runOnUiThread(Runnable {
                    refreshViews()
                })
            }

            override fun onLoginFail(throwable: Throwable) {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            @Suppress("EXPERIMENTAL_API_USAGE")
            override fun remove() {
                super.remove()
            }
        }, provider.lifecycle)
        getWidgetEntrances()
    }

    /**
     * Runs when the observed host lifecycle reaches ON_DESTROY and delegates to the default remove
     * of the interface.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Suppress("EXPERIMENTAL_API_USAGE")
    override fun remove() {
        super.remove()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleTaskCountEvent) {
        // Runs on the main thread; a null or empty identifier refreshes all loaded modules,
        // otherwise only the named one.
        getTaskCount(event.identifier)
    }

    @McAspect
    fun getTaskCountUrl(url: String, params: String): String {
        return url + params
    }

    /**
     * Drops modules without a count URL, sends one GET per remaining module in parallel through
     * flatMap, and emits each module with its taskCount filled in.
     */
    inner class GetTaskCount : ObservableTransformer<ModuleInfo, ModuleInfo> {
        override fun apply(upstream: Observable<ModuleInfo>): ObservableSource<ModuleInfo> {
            return upstream
                .filter {
                    //没有待办地址的拦下来
                    !TextUtils.isEmpty(it.taskCountUrl)
                }
                .flatMap { moduleInfo ->
                    val queryParam = (if (moduleInfo.taskCountUrl.contains("?")) "&" else "?")
                    // The separator is "&" when the URL already has a query string and "?"
                    // otherwise.
                    MamSdk.restClient()
                        .getFromUrl(getTaskCountUrl(moduleInfo.taskCountUrl, queryParam))
                        .onErrorResumeNext(Observable.just(Result.empty()))
                        .filter {
                            MLog.i("GetTaskCount:${it}")
                            // Results that are successful or have code 1 or 0 pass; any other
                            // result is dropped, so that module keeps its old count.
                            it.isSuccess || it.code == 1 || it.code == 0
                        }
                        .map {
                            // Parses the result's string form as JSON. {"data":{"count":3}} gives
                            // 3 and {"data":{"data":7}} gives 7, while a missing data object gives
                            // 0; optInt also yields 0 for a missing or non-numeric value.
                            val jsonObj = JSONObject(it.toString())
                            val data = jsonObj.optJSONObject("data")
                            val taskCount = if (data != null)
                                if (data.has("count")) data.optInt("count")
                                else data.optInt("data")
                            else 0
                            // Sets the count on the same ModuleInfo instance that was passed in;
                            // when all modules are refreshed, that is the object held in
                            // moduleMap.
                            moduleInfo.taskCount = taskCount
                            moduleInfo
                        }
                }

        }

    }

}

package com.drarezo.session.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.eventbus.analytics.AnalyticsTracker
import app.sysconfig.SysConfigManager
import app.im.managers.MessageDao
import app.eventbus.ui.LifecycleHost
import app.ui.binding.FilterMsgEntrancesBinding as PSessionViewFilterMsgEntrancesBinding
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.listener.OnlineStatusListener
import app.im.managers.UserManagerProvider
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.session.activity.AtMeListActivity
import com.drarezo.session.activity.MuteAlertsActivity
import com.drarezo.session.activity.ServerNoSessionListActivity
import com.drarezo.session.session.StarSessionListActivity
import com.drarezo.todo.TodoListNewActivity
import com.drarezo.util.MainThreadUtils
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.max

/**
 * Implements OnlineStatusListener to receive desktop-status changes through pcChange, and
 * LifecycleObserver so the host's ON_RESUME reaches onResume once setData has added it as an
 * observer.
 */
class FilterMsgEntrancesView : ConstraintLayout, OnlineStatusListener, LifecycleObserver {
    /**
     * Set in setData from the host passed in.
     */
    private var lifecycleProvider: com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Bound to this view's own children, so it is usable only after onFinishInflate has run
     * initViews.
     */
    private lateinit var layoutBinding: PSessionViewFilterMsgEntrancesBinding
    private fun initViews() {
        layoutBinding = PSessionViewFilterMsgEntrancesBinding.bind(this)
        layoutBinding.ivPc.setOnClickListener(onClickListener)
        layoutBinding.tvAt.setOnClickListener(onClickListener)
        layoutBinding.tvLaterOn.setOnClickListener(onClickListener)
        layoutBinding.ivServerNo.setOnClickListener(onClickListener)
        layoutBinding.ivStar.setOnClickListener(onClickListener)
        refreshViews()
        refreshTodoMsgCount()
    }

    /**
     * Latest @-mention count. It stays zero until the first query finishes and goes back to zero
     * when a query fails.
     */
    private var atMeCount = 0L

    @SuppressLint("CheckResult")
    private fun refreshAtMeCount() {
        Observable.fromCallable {
            // The server value is read as seconds and scaled to milliseconds. A missing, null or
            // non-numeric value throws inside the try and falls back to the same window in
            // milliseconds. For example, "86400" gives 86,400,000 ms.
            val clearInterval = try {
                SysConfigManager.getServerInfoCache().getValue("clearAtMsgInterval", "interval")!!.toLong() * 1000
            } catch (throwable: Exception) {
                MLog.d(throwable)
                259200000L
            }
            //3天的消息
            val start = System.currentTimeMillis() - clearInterval
            // max keeps start at zero or above when the configured interval is longer than the
            // current epoch time.
            MessageDao.getInstance().queryAtMsgCount(false, max(0L, start))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    atMeCount = it
                    refreshViews()

                }) {
                    // On error the badge is cleared instead of keeping an old number.
                    atMeCount = 0
                    refreshViews()
                }
    }

    var todoCount = 0L

    @SuppressLint("CheckResult")
    private fun refreshTodoMsgCount() {
        Observable.fromCallable {
            MessageDao.getInstance().getTodoMsgCount(0)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    todoCount = it
                    refreshViews()
                }) {
                    todoCount = 0L
                    refreshViews()
                }
    }

    /**
     * Last desktop status seen by pcChange. It only decides whether to redraw, because
     * refreshViews reads the status from UserManagerProvider.
     */
    private var isOnline: Boolean = false

    /**
     * Called after every count or status change. It reads the PC status and both counts fresh each
     * time, so calling it twice is harmless.
     */
    private fun refreshViews() {
        layoutBinding ?: return
        layoutBinding.ivPc.visibility = if (UserManagerProvider.getInstance().isPcOnline) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The divider follows the PC icon so no gap is left when the icon is hidden.
        layoutBinding.viewDividerPc.visibility = if (UserManagerProvider.getInstance().isPcOnline) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Badge text rule: above 99 shows "99+", 1 to 99 shows the digits, and zero or less shows
        // an empty string. For example, 150 gives "99+" and 7 gives "7".
        layoutBinding.tvAt.text =
            if (atMeCount > 99) "99+" else if (atMeCount > 0) atMeCount.toString() else ""
        layoutBinding.tvLaterOn.text = if (todoCount > 99) "99+" else if (todoCount > 0) todoCount.toString() else ""
    }

    /**
     * One listener serves all five entries and dispatches on view id. Any other id does nothing.
     * Each branch opens its screen first and then logs the click.
     */
    private val onClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            v ?: return
            when (v.id) {
                R.id.iv_pc -> {
                    v.context.startActivity(Intent(v.context, MuteAlertsActivity::class.java))
                    AnalyticsTracker.track("card_click", Bundle().also {
                        it.putString("module", "消息频道")
                        it.putString("sub_module", "会话列表")
                        it.putString("page_name", "消息频道_会话列表")
                        it.putString("card_content", "桌面端登录通知图标")
                    })
                }
                R.id.tv_later_on -> {
                    TodoListNewActivity.start(v.context)
                    AnalyticsTracker.track("user_behavior_event", Bundle().also {
                        it.putString("module_name1", "消息")
                        it.putString("module_name2", "会话筛选")
                        it.putString("page_name", "消息")
                        it.putString("page_eng_name", "page_message")
                        it.putString("element_id", "click_button_laterhandle")
                        it.putString("element_content", "稍后处理")
                        it.putString("unique_id", "10000050")
                    })
                }
                R.id.tv_at -> {
                    v.context.startActivity(Intent(v.context, AtMeListActivity::class.java))
                    AnalyticsTracker.track("user_behavior_event", Bundle().also {
                        it.putString("module_name1", "消息")
                        it.putString("module_name2", "会话筛选")
                        it.putString("page_name", "消息")
                        it.putString("page_eng_name", "page_message")
                        it.putString("element_id", "click_button_mymessage")
                        it.putString("element_content", "@我消息")
                        it.putString("unique_id", "10000039")
                    })
                }
                R.id.iv_star -> {
                    v.context.startActivity(Intent(v.context, StarSessionListActivity::class.java))
                    AnalyticsTracker.track("user_behavior_event", Bundle().also {
                        it.putString("module_name1", "消息")
                        it.putString("module_name2", "会话筛选")
                        it.putString("page_name", "消息")
                        it.putString("page_eng_name", "page_message")
                        it.putString("element_id", "click_button_starmark")
                        it.putString("element_content", "星标会话")
                        it.putString("unique_id", "10000062")
                    })
                }
                R.id.iv_server_no -> {
                    v.context.startActivity(Intent(v.context, ServerNoSessionListActivity::class.java))
                    AnalyticsTracker.track("user_behavior_event", Bundle().also {
                        it.putString("module_name1", "消息")
                        it.putString("module_name2", "会话筛选")
                        it.putString("page_name", "消息")
                        it.putString("page_eng_name", "page_message")
                        it.putString("element_id", "click_button_subscription")
                        it.putString("element_content", "服务号")
                        it.putString("unique_id", "10000075")
                    })
                }
            }
        }
    }

    /**
     * Redraws only when the status actually flips, so repeated identical notifications cost
     * nothing.
     */
    override fun pcChange(isOnline: Boolean) {
        if (this.isOnline != isOnline) {
            this.isOnline = isOnline
            refreshViews()
        }
    }


    /**
     * Runs only when the view is inflated from XML. A view built with the constructors in code
     * alone never binds its layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    /**
     * The mention window slides with the clock, so the count is recomputed each time the host
     * resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        refreshAtMeCount()
    }

    @SuppressLint("CheckResult")
    fun setData(provider: LifecycleHost) {
        provider.lifecycle.addObserver(this)
        this.lifecycleProvider = provider

        // A config change may alter the mention interval, so the count is recomputed whenever the
        // cached server info updates.
        SysConfigManager.getServerInfoCache().observe(provider.lifecycleOwner) {
            refreshAtMeCount()
        }
        MIMClient.registerListener(provider.lifecycle, imTodoMsgSyncListener)
        // Registers this view as the OnlineStatusListener, so pcChange receives desktop-status
        // changes.
        MIMClient.listener(this).lifecycle(provider.lifecycle).register()

        MIMClient.registerListener(provider.lifecycle, object : MessageListener {
            override fun clear(sid: String) {
                refreshAtMeCount()
            }

            override fun hasRead(vararg mid: String) {
                refreshAtMeCount()
            }

            override fun unhandled(msgs: List<IMMessage>?) {
                refreshAtMeCount()
            }

            override fun delete(msg: IMMessage?) {
                refreshAtMeCount()
            }

            override fun recall(msgs: List<IMMessage>?) {
                refreshAtMeCount()
            }

            override fun notify(msg: IMMessage?) {
                refreshAtMeCount()
            }

            override fun received(msgs: List<IMMessage>?) {
                refreshAtMeCount()
            }

            override fun readStatusChange(message: IMMessage?) {
                refreshAtMeCount()
            }

            override fun avNotice(msg: IMMessage?) {
                refreshAtMeCount()
            }

            override fun mineRead(mIds: Array<String>?, sIds: Array<String>?) {
                refreshAtMeCount()
            }

            override fun syncOffMsgDone() {
                refreshAtMeCount()
            }

            override fun roamingSyncDone() {
                refreshAtMeCount()
            }

            override fun onReceiveTodoMsgNotice(notice: IMMessage, msgs: List<IMMessage>?) {
                refreshTodoMsgCount()
            }
        })



        // Of the auth callbacks, only logout does work. It moves to the UI thread because
        // refreshViews changes views.
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onStartLogin(isAuto: Boolean) {

            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
            }

            override fun onLoginFail(throwable: Throwable) {
            }

            override fun onLogout() {
                MainThreadUtils.runOnUiThread {
                    refreshViews()
                }
            }

        }, provider.lifecycle)
    }

    private val imTodoMsgSyncListener = object : ImTodoMsgSyncListener {
        override fun success(list: MutableList<IMMessage>?) {
            super.success(list)
            refreshTodoMsgCount()
        }
    }
}

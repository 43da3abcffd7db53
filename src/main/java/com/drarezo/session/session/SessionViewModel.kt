/*
 * Keeps a session list ready for display. A session loader registered with MIMClient pushes raw
 * lists into srcSessionList. Any change to that list or to the three collapse flags re-runs
 * submitList, which can hide read sticky sessions and insert one placeholder row. The loader is
 * started in init and destroyed in onCleared. Two of the flags are saved to preferences whenever
 * they change.
 */
package com.drarezo.session.session

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.SessionLoaderListener
import com.drarezo.im.api.loader.SessionLoader
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.util.McPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class SessionViewModel(application: Application, var aidType: Int, var filterType: SessionFilterType) :
    AndroidViewModel(application) {

    /**
     * Latest unfiltered list from the loader. sessionList is always rebuilt from it, so other code
     * reads this value rather than the filtered one.
     */
    val srcSessionList: MutableStateFlow<SessionResult> by lazy {
        MutableStateFlow(SessionResult(listOf()))
    }

    /**
     * 消息列表
     */
    val sessionList: MutableStateFlow<List<IMSession>> by lazy {
        MutableStateFlow(listOf())
    }

    /**
     * 置顶消息是否折叠
     */
    val enableCollapseSticky: MutableStateFlow<Boolean> by lazy { MutableStateFlow(true) }

    /**
     * 使用折叠布局是否显示折叠
     */
    val showCollapseSticky: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(
            McPreferences.getDefault().getBoolean(
                PREF_SHOW_COLLAPSE_STICKY,
                false
            )
        )
    }

    /**
     * 是否显示折叠
     */
    val showCollapseLayout: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    /**
     * 折叠开关
     */
    val isCollapseSticky: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(
            McPreferences.getDefault().getBoolean(
                PREF_COLLAPSE_STICKY,
                false
            )
        )
    }

    /**
     * 多选开关
     */
    val isMultiMode: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    /**
     * Number of sticky sessions hidden behind the placeholder. It is updated only when the
     * placeholder is built, so otherwise it keeps its last value.
     */
    var collapseStickySessionCount = 0

    val stickySessionCount: MutableStateFlow<Int> by lazy { MutableStateFlow(0) }

    //会话加载器
    private val sessionLoader: SessionLoader by lazy {
        // The first read is in init, so the loader is built and registered during construction,
        // using the aidType and filterType held at that moment.
        SessionLoader.builder(getApplication())
            .aidType(aidType)
            .filterType(filterType)
            .listener(object : SessionLoaderListener {
                override fun onReset(aidType: Int) {
                }

                // Both onPrepare and onFinished replace the raw list. The collector in init then
                // rebuilds the visible list.
                override fun onPrepare(sessionList: MutableList<IMSession>) {
                    srcSessionList.value = SessionResult(sessionList)
                }

                override fun onFinished(aidType: Int, sessionList: MutableList<IMSession>) {
                    srcSessionList.value = SessionResult(sessionList)
                }
            }).build().also {
                MIMClient.registerSessionLoader(it)
            }
    }

    init {
        sessionLoader.onStart()
        viewModelScope.launch {
            // A StateFlow gives its current value to a new collector at once, so each of the four
            // launches calls submitList once on start.
            srcSessionList.collect { rst: SessionResult ->
                submitList(rst.sessionList.toMutableList())
            }
        }
        viewModelScope.launch {
            enableCollapseSticky.collect {
                submitList(srcSessionList.value.sessionList.toMutableList())
            }
        }
        viewModelScope.launch {
            showCollapseSticky.collect {
                // The preference is written for every value, including the first one, which was
                // read from the same key.
                McPreferences.getDefault().putBoolean(PREF_SHOW_COLLAPSE_STICKY, it)
                if (enableCollapseSticky.value) submitList(srcSessionList.value.sessionList.toMutableList())
            }
        }

        viewModelScope.launch {
            isCollapseSticky.collect {
                McPreferences.getDefault().putBoolean(PREF_COLLAPSE_STICKY, it)
                if (enableCollapseSticky.value) submitList(srcSessionList.value.sessionList.toMutableList())
            }
        }
    }

    override fun onCleared() {
        sessionLoader.onDestroy()
    }

    /**
     * Open so subclasses can change how the visible list is built.
     */
    open fun submitList(list: MutableList<IMSession>) {
        val stickSessions = list.filter { it.isTop }
        stickySessionCount.value = stickSessions.size
        val visibleSessions: MutableList<IMSession> = list.filter {
            // A session is hidden only when all three flags are true, it is sticky, and it has no
            // unread count. Sticky sessions with unread messages stay visible.
            !(enableCollapseSticky.value && showCollapseSticky.value && isCollapseSticky.value && it.isTop && it.unread <= 0)
        }.toMutableList()
        if (enableCollapseSticky.value && showCollapseSticky.value) {
            val fake = CollapseFakeSession()
            // Counts only the hidden sticky sessions. Example: 5 sessions, 3 sticky, 1 of them
            // unread, gives visibleSessions of 3 and a count of 2.
            collapseStickySessionCount = list.size - visibleSessions.size
            fake.collapseCount = collapseStickySessionCount //折叠多少置顶
            fake.isCollapse = isCollapseSticky.value
            //插入一个空的假会话
            val pos = visibleSessions.indexOfFirst { !it.isTop }
            // The placeholder goes just before the first non-sticky session. For example, [S1
            // unread, A, B] gives pos 1, so the result is [S1, placeholder, A, B]. If every
            // visible session is sticky, or the list is empty, the placeholder goes at the end.
            if (pos > -1) {
                visibleSessions.add(pos, fake)
            } else {
                visibleSessions.add(fake)
            }
        }
        sessionList.value = visibleSessions
    }

    companion object {
        const val PREF_SHOW_COLLAPSE_STICKY = "pref_show_collapse_session_sticky"
        const val PREF_COLLAPSE_STICKY = "pref_collapse_session_sticky"
    }
}

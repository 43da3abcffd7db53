/*
 * Holds the home screen's UI state as lazily created LiveData and StateFlow holders, and loads the
 * recently used apps. loadRecentAppList reads up to eight history entries from ModuleBean on the
 * IO dispatcher, drops deprecated modules and publishes the rest to recentAppList.
 */
package com.drarezo.main

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.model.ModuleInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class HomeViewModel(
    application: Application
) : AndroidViewModel(application) {

    val titleData by lazy { MutableLiveData<CharSequence>() }

    /**
     * 链接状态的提示语
     */
    val connectStateData by lazy { MutableLiveData<String>() }

    /**
     * Starts at 0, while the other LiveData holders have no value until first set.
     */
    val sessionCountData by lazy { MutableLiveData(0) }

    val workplaceCountData by lazy { MutableLiveData<Int>() }

    val showConnectState by lazy { MutableLiveData<Boolean>() }

    /**
     * 显示网络连接的连接的提示
     */
    val showNetworkTips by lazy { MutableLiveData<Boolean>() }

    val refreshUserInfo by lazy { MutableLiveData<Boolean>() }

    val refreshUserPhoto by lazy { MutableLiveData<String>() }

    val countUnreadMessage by lazy { MutableLiveData<Int>() }

    val pendant by lazy { MutableLiveData<Drawable>() }

    val hasNewVersion by lazy { MutableLiveData<Boolean>() }

    // 头部最近使用标题栏是否可以响应手势下拉
    val canPullDownRecentAppHeader by lazy { MutableStateFlow(false) }

    /**
     * 最近使用的[ModuleInfo]
     */
    val recentAppList by lazy { MutableStateFlow<List<ModuleInfo>>(emptyList()) }

    /**
     * [HomeDrawerLayout]是否显示
     */
    val isDrawerLayoutVisible by lazy { MutableLiveData<Boolean>() }

    /**
     * The limit of 8 applies before deprecated modules are removed, so fewer than eight items can
     * come back even when more history exists.
     */
    private suspend fun getAppHistoryList(): List<ModuleInfo> {
        // Keeps the history query off the caller's thread.
        return withContext(Dispatchers.IO) {
            ModuleBean.getInstance(getApplication())
                    //只查询8条数据
                    .queryModuleHistory(8)
                    //解析->获取ModuleInfo
                    .map {
                        it.module
                    }
                    .filter {
                        //不显示已废弃的App
                        !it.isDeprecated
                    }
        }
    }

    fun loadRecentAppList() {
        viewModelScope.launch {
            // Each call starts a new coroutine, so overlapping calls each overwrite the list when
            // they finish.
            recentAppList.value = getAppHistoryList()
        }
    }

    /**
     * Coroutines from loadRecentAppList need no cleanup here, because viewModelScope is cancelled
     * when the view model is cleared.
     */
    override fun onCleared() {

    }
}

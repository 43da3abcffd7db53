/*
 * Declares the burn-after-reading contract: reading a message, handling read notices, removing
 * invalid entries, screenshot notices and remaining-time queries, with get() resolving the
 * implementation from MIMClient.
 */
package com.drarezo.im.api.manager

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage

interface NonTraceManager {

    /**
     * 阅后即焚读消息
     */
    fun read(message: IMMessage)

    /**
     * 收到阅后即焚已读的通知
     */
    fun handleReadResponse(notice: IMMessage)

    fun removeInvalid()

    fun notifyScreenshot(sid: String, toId: String)

    /**
     * [mid] 阅后即焚消息的mid
     * @return 剩余秒数(阅读前：-1，阅读中：非负数，已删除：小于-1)
     */
    fun remainingTime(mid: String): Int

    companion object {
        @JvmStatic
        fun get(): NonTraceManager {
            return MIMClient.getManager(NonTraceManager::class.java)
        }
    }
}

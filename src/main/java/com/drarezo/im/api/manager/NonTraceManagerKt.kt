/*
 * Classifies burn-after-reading messages by subtype and maps a remaining-seconds value to a read
 * state. A non-trace message from someone else is hidden unless it is in the reading state.
 */
@file:JvmName("NonTraceManagerKt")

package com.drarezo.im.api.manager

import app.im.connection.NonTraceManager2
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType.SubType

/**
 * Only these three subtypes count as non-trace; isNonTrackSubType scans this array.
 */
val NON_TRACE_SUBTYPE = arrayOf(SubType.MESSAGE_CHAT_NON_TRACE_TEXT,
        SubType.MESSAGE_CHAT_NON_TRACE_IMAGE, SubType.MESSAGE_CHAT_NON_TRACE_STICKER)

fun isNonTrackMsg(msg: IMMessage?): Boolean {
    if (msg == null) {
        return false
    }
    return isNonTrackSubType(msg.messageSubType)
}

fun isNonTrackSubType(subType: SubType): Boolean {
    return NON_TRACE_SUBTYPE.contains(subType)
}

/** 消息需不需要隐藏 */
fun needHide(msg: IMMessage) = isNonTrackMsg(msg)
        && !msg.isSender
        && getReadState(NonTraceManager2.getRemainingSeconds(msg.mid)) != 1

/** 0：未读  1：阅读中    2：已读 */
fun getReadState(mid: String): Int {
    // Asks the manager for remaining seconds, then maps them with the Int overload below.
    return getReadState(NonTraceManager.get().remainingTime(mid))
}

/**
 * Examples: 0 or 5 gives 1 (reading), -1 gives 0 (unread), and -3 gives 2 (deleted).
 */
fun getReadState(remainingTime: Int): Int {
    return when {
        remainingTime >= 0 -> 1//阅读中
        remainingTime == -1 -> 0//阅读前
        else -> 2//已删除
    }
}

const val NON_TRACE_STATE_READING = 1//阅读中
const val NON_TRACE_STATE_UNREAD = 0//未读
const val NON_TRACE_STATE_READ = 2//已读

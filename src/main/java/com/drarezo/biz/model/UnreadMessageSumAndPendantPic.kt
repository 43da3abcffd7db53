/*
 * Holds two nullable Result wrappers: an unread message count and a pendant string.
 */
package com.drarezo.biz.model

import com.drarezo.http.result.Result
import java.io.Serializable

class UnreadMessageSumAndPendantPic : Serializable {
    var unreadMessage: Result<Int>? = null
    var pendant: Result<String>? = null
}

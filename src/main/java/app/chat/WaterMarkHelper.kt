/*
 * Builds watermark text of the form name(uid) followed by the app name. The chat and image
 * variants first check the user's watermark permission and return an empty string without it. The
 * other builders produce the text unconditionally.
 */
package app.chat

import android.content.Context
import app.im.managers.ChatSessionManager
import com.drarezo.im.api.type.SidType
import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.branoro.bean.UserAppAccess

fun buildWaterMark(context: Context, sid: String, uid: String, name: String?, toName: String?): String {
    if (!UserAppAccess.hasBGWaterMark()) {
        return ""
    }
    val manager = ChatSessionManager.getInstance()
    val type = manager.getType(sid)
    val appName = AppUtils.getAppName(context)
    // One-to-one chats also name the peer, giving e.g. Ann(7) to Bob(9)   AppName. Group chats
    // show only the user, and any other session type yields an empty string. A null toName prints
    // as empty, but a null name prints as the text null.
    if (type == SidType.CONTACT) {
        val toId = manager.getToId(sid, BuildConfigHelper.sidDelimiter())
        return "${name}($uid) to ${toName ?: ""}($toId)   $appName"
    } else if (type == SidType.GROUPCHAT) {
        return "${name}($uid)   $appName"
    }
    return ""
}

fun buildImageWaterMark(context: Context, uid: String, name: String?): String {
    if (!UserAppAccess.hasImageWaterMark()) {
        return ""
    }
    val appName = AppUtils.getAppName(context)
    return "${name}($uid)   $appName"
}

/**
 * Unlike the other builders, this one takes the app name from the caller, so it needs no Context.
 */
fun buildUserWaterMark(uid: String, name: String?, appName: String?): String {
    return "${name}($uid)   $appName"
}

fun buildNameWaterMark(context: Context, uid: String, name: String?): String {
    return "${name}($uid)   ${AppUtils.getAppName(context)}"
}

// Woven by CustomAspect, whose around advice builds the returned text.
fun getWaterMarkDocument(context: Context, uid: String, name: String?) = "${name}($uid)   ${AppUtils.getAppName(context)}"

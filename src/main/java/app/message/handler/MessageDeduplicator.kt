/*
 * Collapses repeated group-join invitations. For invite notifications it builds a key from
 * team_id, sender id and sender app, and keeps the first message per key in a map shared by all
 * instances. When a later invite has the same key, its id, mid, body and timestamps are copied
 * onto the cached message and handle returns true. removeInvite drops a key so the next invite
 * counts as new.
 */
package app.message.handler

import app.util.JsonUtils
import com.google.gson.JsonParser
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import java.util.concurrent.ConcurrentHashMap

class MessageDeduplicator : MessageFilter {
    override fun handle(message: IMMessage): Boolean {
        // 1. 消息去重
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE) {
            try {
                val jsonElement = JsonParser().parse(message.body)
                // For example, team_id "42", fId "u1" and fApp "web" give the key "42:u1&web".
                val key = (JsonUtils.getString(jsonElement.asJsonObject, "team_id") + ":" + message.fId
                        + "&" + message.getfApp())
                if (cache.containsKey(key)) {
                    val cachedMsg = cache[key]
                    cachedMsg?.apply {
                        id = message.id
                        mid = message.mid
                        body = message.body
                        timestamp = message.timestamp
                        timestamp_u = message.timestamp_u
                    }
                    // The cached object is changed in place, so anyone holding the earlier message
                    // sees the newer values.
                    return true
                }
                // Only the first invite per key is stored, and a body that fails to parse is
                // skipped and falls through to false.
                cache[key] = message
            } catch (ignored: Throwable) {
            }
        }
        return false
    }

    companion object {
        private val  cache = ConcurrentHashMap<String, IMMessage>()

        // 移除去重缓存中对应的入群邀请
        fun removeInvite(teamId: String, fId: String?, fApp: String?) {
            // The key must match the one handle builds, so a null fId or fApp appears as the text
            // "null".
            cache.remove(teamId + ":" + fId + "&" + fApp)
        }
    }
}

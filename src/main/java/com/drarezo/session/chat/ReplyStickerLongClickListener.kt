/*
 * Lets the current user withdraw their own reply sticker by long-pressing it. The press is
 * consumed only when the sticker has an emoticon id and its sender id and app key match the
 * signed-in user; in that case a recall request is sent through StickerCore.
 */
package com.drarezo.session.chat

import android.view.View
import app.im.managers.ChatSessionManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.muc.api.MucSdk
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.ReplySticker

class ReplyStickerLongClickListener(private val message: IMMessage, private val replySticker: ReplySticker) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // Returning false leaves the press unconsumed, so other long-click handling can still run.
        if (replySticker.emoticonId == null) return false
        // only the current user's own reply sticker can be recalled
        if (replySticker.senderId == MucSdk.uid() && replySticker.senderAppKey == MucSdk.appKey()) {
            val options = HashMap<String, String>()
            options["emoticonId"] = replySticker.emoticonId.toString()
            options["appKey"] = MucSdk.appKey()
            if (ChatSessionManager.getInstance().isGroupChat(message.sId)) {
                options["groupId"] = message.sId
            } else {
                val toId: String
                val toApp: String
                // In one-to-one chats the target is the peer: the recipient when the current user
                // sent the message, otherwise its sender.
                if (message.isSender) {
                    toId = message.toId
                    toApp = message.app_key
                } else {
                    toId = message.fId
                    toApp = message.getfApp()
                }
                options["toId"] = toId
                options["toAppKey"] = toApp
            }
            StickerCore.getInstance().recallReplySticker(options)
            return true
        }
        return false
    }

}

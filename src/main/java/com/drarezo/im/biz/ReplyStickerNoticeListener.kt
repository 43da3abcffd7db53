package com.drarezo.im.biz

import app.im.connection.ListenerDispatcher
import app.im.managers.MessageDao
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.google.gson.JsonParser

/**
 * Hands the stored message that a sticker reply (or its recall) names, by the "mid" of the notice
 * body, to the MessageListeners' onReceiveReplyStickerNotice.
 */
class ReplyStickerNoticeListener : MessageListener {
    override fun unhandled(list: List<IMMessage>) {
        for (message in list) {
            if (message.messageSubType != MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_REPLY_STICKER &&
                message.messageSubType != MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_RECALL_REPLY_STICKER
            ) continue
            val mid = JsonParser.parseString(message.body).asJsonObject.get("mid")?.asString ?: continue
            val target = MessageDao.getInstance().queryByMid(mid) ?: continue
            ListenerDispatcher.getInstance().listenersOf(MessageListener::class.java)
                .forEach { it.onReceiveReplyStickerNotice(target) }
        }
    }
}

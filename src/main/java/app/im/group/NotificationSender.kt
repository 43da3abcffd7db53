/*
 * Writes local notice messages into a session, and saves then sends outgoing messages, through the
 * singleton MessageDao and MessageSender; all three methods are meant for worker threads. The
 * notice methods copy only the session id from the given message. They tag the new message with
 * the local normal-notification type and save it without sending.
 */
package app.im.group

import androidx.annotation.WorkerThread
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.branoro.bean.MessageBuilder
import app.im.managers.MessageDao
import app.im.managers.MessageSender
import java.sql.SQLException

object NotificationSender {
    @JvmStatic
    @WorkerThread
    fun sendLocalNotice(args: JsonArray, stringRes: Int, msg: IMMessage) {
        // Body shape is {"stringRes": <id>, "args": [...]}; sendHtmlLocalNotice differs only in
        // using the key "htmlStringRes".
        val jsonObject = JsonObject()
        jsonObject.addProperty("stringRes", stringRes)
        jsonObject.add("args", args)

        val systemMsg = MessageBuilder.builder()
                .sid(msg.getSId())
                .body(jsonObject.toString())
                .build()

        // The main type is read from the subtype itself, so the pair stays consistent.
        systemMsg.setType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.getMainType())
        systemMsg.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.getValue())

        MessageDao.getInstance().createOrUpdateForNotify(systemMsg)
    }

    @JvmStatic
    @WorkerThread
    @Throws(SQLException::class)
    fun sendHtmlLocalNotice(args: JsonArray, htmlStringRes: Int, msg: IMMessage) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("htmlStringRes", htmlStringRes)
        jsonObject.add("args", args)

        val systemMsg = MessageBuilder.builder()
                .sid(msg.getSId())
                .body(jsonObject.toString())
                .build()

        systemMsg.setType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.getMainType())
        systemMsg.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.getValue())

        MessageDao.getInstance().createOrUpdateForNotify(systemMsg)
    }

    @JvmStatic
    @WorkerThread
    @Throws(SQLException::class)
    fun saveAndSendMessage(body: String?, msg: IMMessage) {
        // The body is set before the save so the stored copy holds it. The delivery state is set
        // to sending only after createOrUpdate returns, right before msg goes to MessageSender.
        msg.setBody(body)
        MessageDao.getInstance().createOrUpdate(msg)

        msg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState())
        MessageSender.getInstance().sendMsg(msg)
    }
}

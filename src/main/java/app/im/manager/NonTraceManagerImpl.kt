/*
 * Implements non-trace message operations by handing storage, read marking, reset and
 * remaining-time lookups to NonTraceManager2, and builds and sends a screenshot notification
 * through MessageSender. The read call does nothing; a read response is saved and then marked
 * read, in that order.
 */
package app.im.manager

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.ImOptionListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.manager.NonTraceManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog

import app.im.managers.MessageSender
import app.im.connection.ListenerDispatcher
import app.im.connection.NonTraceManager2

class NonTraceManagerImpl : NonTraceManager {


    override fun read(message: IMMessage) {

    }

    override fun handleReadResponse(notice: IMMessage) {
        NonTraceManager2.saveNonTrace(notice)
        NonTraceManager2.markNonTraceRead(notice)
    }

    override fun notifyScreenshot(sid: String, toId: String) {
        val listeners = ListenerDispatcher.getInstance().listenersOf(ImOptionListener::class.java)
        // first() throws if no ImOptionListener is registered, so one must be added to
        // ListenerDispatcher before this is called; the sender's display name comes from it.
        val listener = listeners.first() as ImOptionListener
        val message = IMMessage()
        message.fId = MIMClient.getUsername()
        message.fName = listener.nickName()
        message.sId = sid
        message.scene = "p2p"
        message.timestamp = IMTime.currentTimeMillis()
        message.toId = toId
        message.type = MessageType.MESSAGE_NOTIFICATION_NORMAL.typeValue
        // Type and subtype together mark this as a peer-to-peer notification that a non-trace chat
        // was screenshotted.
        message.subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE_SCREENSHOT.value
        message.app_key = MIMClient.getAppKey()
        message.setfApp(MIMClient.getAppKey())
        MessageSender.getInstance().sendMsg(message)
    }

    override fun removeInvalid() {
        NonTraceManager2.reset()
    }

    override fun remainingTime(mid: String): Int {
        val remainingSeconds = NonTraceManager2.getRemainingSeconds(mid)
        MLog.d("[ImNonTrace] mid:$mid,re:$remainingSeconds")
        return remainingSeconds
    }
}

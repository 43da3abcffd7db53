/*
 * Filter that passes normal peer-to-peer non-trace notifications to NonTraceManager2.saveNonTrace
 * and returns false for every message.
 */
package app.message.handler

import app.im.connection.NonTraceManager2
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType

class P2pNonTraceHandler : MessageFilter {
    override fun handle(message: IMMessage): Boolean {
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE) {
            NonTraceManager2.saveNonTrace(message)
        }
        return false
    }
}

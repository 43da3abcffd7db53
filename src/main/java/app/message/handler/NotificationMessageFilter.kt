package app.message.handler

import com.drarezo.im.api.model.IMMessage

/**
 * First-stage filter of the notification messages that sync brings. The code names no notification message
 * that must be dropped here, so every message passes (false) on to the later handlers.
 */
class NotificationMessageFilter : MessageFilter {
    override fun handle(message: IMMessage): Boolean = false
}

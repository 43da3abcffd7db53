package app.message.handler

import com.drarezo.im.api.model.IMMessage

/**
 * First-stage filter of the app messages that sync brings. The code names no app message
 * that must be dropped here, so every message passes (false) on to the later handlers.
 */
class AppMessageFilter : MessageFilter {
    override fun handle(message: IMMessage): Boolean = false
}

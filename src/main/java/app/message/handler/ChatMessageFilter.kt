package app.message.handler

import com.drarezo.im.api.model.IMMessage

/**
 * First-stage filter of the chat messages that sync brings. The code names no chat message
 * that must be dropped here, so every message passes (false) on to the later handlers.
 */
class ChatMessageFilter : MessageFilter {
    override fun handle(message: IMMessage): Boolean = false
}

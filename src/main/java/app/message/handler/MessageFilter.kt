package app.message.handler

import com.drarezo.im.api.model.IMMessage

/**
 * One step of the incoming-message filter chain; true drops the message.
 */
interface MessageFilter {
    fun handle(message: IMMessage): Boolean
}

package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.ChatManager

/**
 * Shortcut to the registered [ChatManager], which sends messages.
 */
object MessageSender {
    @JvmStatic
    fun getInstance(): ChatManager {
        return MIMClient.getManager(ChatManager::class.java)
    }
}

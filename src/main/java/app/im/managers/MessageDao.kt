package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.MessageManager

/**
 * Shortcut to the registered [MessageManager], which keeps the local messages.
 */
object MessageDao {
    @JvmStatic
    fun getInstance(): MessageManager {
        return MIMClient.getManager(MessageManager::class.java)
    }
}

package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.SessionManager

/**
 * Shortcut to the registered [SessionManager], which keeps the local sessions and their unread counts.
 */
object AidUnreadManager {
    @JvmStatic
    fun getInstance(): SessionManager {
        return MIMClient.getManager(SessionManager::class.java)
    }
}

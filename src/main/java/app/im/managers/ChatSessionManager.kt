package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.SidManager

/**
 * Shortcut to the registered [SidManager], which reads session ids.
 */
object ChatSessionManager {
    @JvmStatic
    fun getInstance(): SidManager {
        return MIMClient.getManager(SidManager::class.java)
    }
}

/*
 * Static getInstance, usable from Java, for the GroupManager that MIMClient.getManager returns.
 */
package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.GroupManager

/**
 * Shortcut to the registered [GroupManager].
 */
object GroupManagerProvider {
    @JvmStatic
    fun getInstance(): GroupManager {
        return MIMClient.getManager(GroupManager::class.java)
    }
}

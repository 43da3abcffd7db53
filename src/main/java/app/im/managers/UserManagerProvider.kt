/*
 * Java-callable static getInstance returning the UserManager that MIMClient.getManager provides.
 */
package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.UserManager

/**
 * Shortcut to the registered [UserManager].
 */
object UserManagerProvider {
    @JvmStatic
    fun getInstance(): UserManager {
        return MIMClient.getManager(UserManager::class.java)
    }
}

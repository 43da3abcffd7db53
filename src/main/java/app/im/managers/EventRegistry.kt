/*
 * Lets Java callers reach MIMClient's EventManager through a static getInstance call.
 */
package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.EventManager

/**
 * Shortcut to the registered [EventManager].
 */
object EventRegistry {
    @JvmStatic
    fun getInstance(): EventManager {
        return MIMClient.getManager(EventManager::class.java)
    }
}

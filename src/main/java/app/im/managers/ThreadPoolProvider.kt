package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.TrafficManager

/**
 * Shortcut to the registered [TrafficManager], whose shutdown stops its thread pool.
 */
object ThreadPoolProvider {
    @JvmStatic
    fun getInstance(): TrafficManager {
        return MIMClient.getManager(TrafficManager::class.java)
    }
}

package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.SettingManager

/**
 * Shortcut to the registered [SettingManager], which keeps settings and the cache.
 */
object ConfigStore {
    @JvmStatic
    fun getInstance(): SettingManager {
        return MIMClient.getManager(SettingManager::class.java)
    }
}

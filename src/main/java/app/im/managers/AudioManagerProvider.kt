package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.AudioManager

/**
 * Shortcut to the registered [AudioManager], which records and plays voice messages.
 */
object AudioManagerProvider {
    @JvmStatic
    fun getInstance(): AudioManager {
        return MIMClient.getManager(AudioManager::class.java)
    }
}

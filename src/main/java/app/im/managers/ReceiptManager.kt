package app.im.managers

import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.TidManager

/**
 * Shortcut to the registered [TidManager], which acknowledges received messages by tid.
 */
object ReceiptManager {
    @JvmStatic
    fun getInstance(): TidManager {
        return MIMClient.getManager(TidManager::class.java)
    }
}

/*
 * Lets Java callers fetch the manager through a static method, thanks to @JvmStatic.
 */
package app.im.managers

import com.drarezo.im.api.manager.MmkvManager

/**
 * Shortcut to [MmkvManager.get].
 */
object MmkvManagerProvider {
    @JvmStatic
    fun getMmkvManager(): MmkvManager {
        return MmkvManager.get()
    }
}

/*
 * Java callers reach NonTraceManager.get() here as a static method via @JvmStatic.
 */
package app.im.managers

import com.drarezo.im.api.manager.NonTraceManager

/**
 * Shortcut to [NonTraceManager.get].
 */
object NonTraceManagerProvider {
    @JvmStatic
    fun getNonTraceManager(): NonTraceManager {
        return NonTraceManager.get()
    }
}

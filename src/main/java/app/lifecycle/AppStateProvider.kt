/*
 * Describes an object that exposes an application context, an optional bundle and listener
 * registration. Its default background check asks ActivityManager for the running processes and
 * looks at their importance.
 */
package app.lifecycle

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle

interface AppStateProvider {
    val applicationContext: Context
    val bundle: Bundle?

    // The app counts as background while none of the running processes is in the foreground
    val isAppBackground: Boolean
        get() = AppBackgroundChecker.isAppInBackground(this)

    fun registerMcAppCallbacks(listener: AppLifecycleListener)
    fun unregisterMcAppCallbacks(listener: AppLifecycleListener)

    object AppBackgroundChecker {
        @JvmStatic
        fun isAppInBackground(provider: AppStateProvider): Boolean {
            val activityManager =
                provider.applicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = activityManager.runningAppProcesses
            // A null or empty process list falls through to true, so the app reads as background
            // when no process information is returned.
            if (processes != null && processes.size > 0) {
                for (process in processes) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false
                    }
                }
            }
            return true
        }
    }
}

/*
 * Turns per-activity create, start and stop actions into app-level startup, foreground and
 * background callbacks on the Application object. The callbacks fire only when that object
 * implements AppLifecycleListener. A started-activity counter guarded by a class lock detects the
 * transitions, and two timestamps supply the elapsed intervals passed to the callbacks.
 */
package app.lifecycle

import android.content.Context
import android.os.Bundle
import com.drarezo.log.MLog

object AppLifecycleDispatcher {
    const val ACTION_CREATE = "create"
    const val ACTION_START = "start"
    const val ACTION_STOP = "stop"
    /**
     * Both timestamps stay 0 until their first transition, and the interval formulas read 0 as "no
     * earlier period", reporting an interval of 0.
     */
    private var foregroundTime = 0L
    private var backgroundTime = 0L

    // Number of started activities; the app is in the foreground while it is above zero
    private var activityCount = 0
    /**
     * Ensures onAppStartup runs at most once per process, on the first create action, even if
     * later activities are created.
     */
    private var startupDone = false
    fun dispatch(
        context: Context,
        method: String,
        activityClassName: String?,
        metaData: Bundle?
    ): Bundle? {
        val applicationContext = context.applicationContext
        // If the application does not implement the listener, every action is ignored and no
        // counter or timestamp changes.
        if (applicationContext is AppLifecycleListener) {
            synchronized(AppLifecycleDispatcher::class.java) {
                when (method) {
                    ACTION_CREATE -> if (!startupDone) {
                        startupDone = true
                        try {
                            applicationContext.onAppStartup()
                        } catch (e: Throwable) {
                            MLog.e(e)
                        }
                    }
                    ACTION_START -> {
                        // Example: the first start, at count 0, fires onAppForeground; a second
                        // activity starting raises the count from 1 to 2 with no callback.
                        if (activityCount == 0) {
                            foregroundTime = System.currentTimeMillis()
                            try {
                                // A start action requires a non-null class name; the observer
                                // always passes the activity's class name.
                                applicationContext.onAppForeground(
                                    activityClassName!!,
                                    if (backgroundTime > 0) System.currentTimeMillis() - backgroundTime else 0
                                )
                            } catch (e: Throwable) {
                                MLog.e(e)
                            }
                        }
                        activityCount++
                    }
                    ACTION_STOP -> {
                        // Example: stops of two started activities take the count from 2 to 1 to
                        // 0, and only the last one records backgroundTime and fires
                        // onAppBackground with the time since foregroundTime.
                        activityCount--
                        if (activityCount == 0) {
                            backgroundTime = System.currentTimeMillis()
                            try {
                                applicationContext.onAppBackground(
                                    if (foregroundTime > 0) System.currentTimeMillis() - foregroundTime else 0
                                )
                            } catch (e: Throwable) {
                                MLog.e(e)
                            }
                        }
                    }
                }
                // Gives the synchronized block a Unit result, because the when is an expression;
                // dispatch returns null in every case.
                Unit
            }
        }
        return null
    }
}

package app.lifecycle

/**
 * Implemented by the Application class. The dispatcher delivers these events only when the
 * application context implements this interface.
 */
interface AppLifecycleListener {
    /**
     * App start one time
     */
    fun onAppStartup()

    /**
     * App foreground
     *
     * @param activityClassName class name of the activity whose start brought the app to the foreground
     * @param backgroundInterval how long time in background, unit: ms
     */
    fun onAppForeground(activityClassName: String, backgroundInterval: Long)

    /**
     * App background
     *
     * @param foregroundInterval how long time in foreground, unit: ms
     */
    fun onAppBackground(foregroundInterval: Long)
}

package app.ui.util

/**
 * A service-number session's sid is its service id behind the "service_no_" prefix.
 */
object SidUtils {
    private const val SERVICE_NO_PREFIX = "service_no_"

    /** The id of what the session talks to: the service id of a service-number sid, else the sid. */
    @JvmStatic
    fun toObjectId(sid: String): String = sid.removePrefix(SERVICE_NO_PREFIX)
}

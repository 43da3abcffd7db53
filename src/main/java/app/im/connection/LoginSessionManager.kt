/*
 * Tracks which non-mobile login endpoints are online for the account, keyed by host, and keeps the
 * login details taken from the server's login reply. The public object only delegates to a private
 * parser, which reads and writes the object's shared hostPorts map and loginDetails field. A full
 * login reply clears the map, refills it, corrects the IM clock and may raise the stored
 * lastSessionSq. Later state replies add or remove single hosts. After each map update, every
 * OnlineStatusListener gets pcChange with whether any host remains.
 */
package app.im.connection

import app.im.managers.AidUnreadManager
import app.im.managers.ConfigStore
import app.im.managers.ImLogger
import app.im.member.LoginDetails
import app.util.JsonUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.OnlineStatusListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.network.ImResponse
import io.reactivex.functions.Consumer

object LoginSessionManager {

    /**
     * The cast assumes listenersOf yields only OnlineStatusListener instances; any other listener
     * type would throw ClassCastException.
     */
    private object PcChangeConsumer : Consumer<ImListener> {
        override fun accept(listener: ImListener?) {
            (listener as OnlineStatusListener).pcChange(parser.hasHostPorts())
        }
    }

    private val parser = LoginResponseParser()

    /**
     * Maps host to the raw JSON text of its port entry. A repeated host overwrites its value but
     * keeps its first insertion position.
     */
    val hostPorts = linkedMapOf<String, String>()
    @JvmStatic
    fun hasHostPorts(): Boolean = parser.hasHostPorts()

    /**
     * Set only by parseLoginResponse. A reply without details, or a reset, leaves the earlier
     * value in place.
     */
    private var loginDetails: LoginDetails? = null
    @JvmStatic
    fun currentLoginDetails(): LoginDetails? = parser.currentLoginDetails()
    @JvmStatic
    fun parseLoginResponse(response: ImResponse) = parser.parseLoginResponse(response)
    @JvmStatic
    fun parseLoginStateResponse(response: ImResponse) = parser.parseLoginStateResponse(response)
    @JvmStatic
    fun reset() {
        parser.clearHostPorts()
    }

    private class LoginResponseParser {

        fun hasHostPorts(): Boolean {
            return LoginSessionManager.hostPorts.keys.size > 0
        }
        fun currentLoginDetails(): LoginDetails? {
            return LoginSessionManager.loginDetails
        }

        fun parseLoginResponse(response: ImResponse) {
            try {
                // Clearing first makes a login reply replace the map rather than merge into it.
                // With null data or no loginPorts the map stays empty and no listener is notified.
                clearHostPorts()
                if (response.data != null) {
                    // loginAt
                    val loginAt = JsonUtils.getLong(response.data, "loginAt")
                    // Only a positive loginAt is passed on to correct the IM clock.
                    if (loginAt > 0) IMTime.fix(loginAt)
                    val loginPorts = JsonUtils.getJsonArray(response.data, "loginPorts")
                    if (loginPorts != null) {
                        updateHostPorts(ACTION_ADD, loginPorts)
                    }
                    val loginRes = JsonUtils.getJsonObject(response.data, "loginRes")
                    if (loginRes != null) {
                        val details = JsonUtils.getJsonObject(loginRes, "details")
                        if (details != null) {
                            ImLogger.getInstance().i(details.toString())
                            loginDetails = Gson().fromJson(details, LoginDetails::class.java)
                        }
                    }
                    // lastSessionSq is only raised when a local value already exists. A
                    // non-numeric local value counts as 0, so any positive server value replaces
                    // it.
                    val lastSessionSqStr = ConfigStore.getInstance().getLocal("lastSessionSq")
                    if (!ImTextUtils.isEmpty(lastSessionSqStr)) {
                        // Example: a query result of 1_800_000 gives 1800; against a local "1700"
                        // the value "1800" is saved.
                        val serverSessionSq = AidUnreadManager.getInstance().queryLastSessionTimestamp() / 1000
                        var localSessionSq: Long =
                            if (lastSessionSqStr?.toLongOrNull() != null) lastSessionSqStr.toLongOrNull()!! else 0L
                        if (serverSessionSq > localSessionSq) {
                            ConfigStore.getInstance().saveLocal("lastSessionSq", serverSessionSq.toString())
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception skips the remaining steps, so the map may be partly filled and
                // loginDetails may already be set.
                ImLogger.getInstance().e("parseLoginResponse error pase response!")
                ImLogger.getInstance().e(e)
            }
        }

        fun parseLoginStateResponse(response: ImResponse) {
            try {
                if (response.data != null) {
                    // state
                    val state = JsonUtils.getInt(response.data, "state")
                    val loginPorts = JsonUtils.getJsonArray(response.data, "loginPorts")
                    if (loginPorts != null) {
                        updateHostPorts(
                            state, loginPorts
                        )
                    }
                }
            } catch (e: Exception) {
                // Only the message is logged here, not the exception.
                ImLogger.getInstance().e("parseLoginResponse error parse response!")
            }
        }

        /**
         * State 1 removes each listed host. State 0 adds each host whose os is not android or ios,
         * compared case-insensitively.
         */
        private fun updateHostPorts(state: Int, loginPorts: JsonArray) {
            try {
                loginPorts.forEach {
                    val host = JsonUtils.getString(it.asJsonObject, "host")
                    if (state == 1) {
                        LoginSessionManager.hostPorts.remove(host)
                    } else if (state == 0) {
                        // 过滤 移动端
                        val os = JsonUtils.getString(it.asJsonObject, "os")
                        when (os.toLowerCase()) {
                            "android", "ios" -> {
                                // Skips only this entry, like continue.
                                return@forEach
                            }
                        }
                        LoginSessionManager.hostPorts[host] = it.toString()
                    }
                }
            } catch (e: Exception) {
                // An exception stops the remaining entries, yet the dispatch below still runs.
                ImLogger.getInstance().e(e)
            }
            ListenerDispatcher.getInstance().listenersOf(OnlineStatusListener::class.java)
                .forEach(PcChangeConsumer)
        }

        fun clearHostPorts() {
            LoginSessionManager.hostPorts.clear()
        }
    }

    /**
     * Matches the state value 0 that updateHostPorts treats as add; 1 below means remove.
     */
    const val ACTION_ADD = 0

    const val ACTION_REMOVE = 1
}

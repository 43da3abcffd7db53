/*
 * Forwards an analytics event from the web bridge: args[0] is the event name, args[1] an optional
 * object of properties turned into a Bundle, then success is reported once the service is
 * connected.
 */
package com.drarezo.plugin

import app.web.bridge.CallbackRelay
import androidx.core.os.bundleOf
import org.json.JSONArray
import org.json.JSONObject
import app.eventbus.analytics.AnalyticsTracker

class UserAnalysisPluginImpl : PluginFragment() {

    fun dataRangersOnEvent(args: JSONArray, pluginCallback: CallbackRelay) {
        post {
            val pairs = ArrayList<Pair<String, Any?>>()

            args.optJSONObject(1)?.let {
                for (key in it.keys()) {
                    val value = it[key]
                    // JSONObject.NULL becomes null and nested objects or arrays become JSON text,
                    // since bundleOf rejects values of types it cannot store.
                    pairs.add(Pair(key, when (value) {
                        JSONObject.NULL -> null
                        is JSONObject, is JSONArray -> value.toString()
                        else -> value
                    }))
                }
            }

            val event: String = args.optString(0)
            AnalyticsTracker.track(event, bundleOf(*pairs.toTypedArray()))
            pluginCallback.sendSuccess()
        }
    }
}

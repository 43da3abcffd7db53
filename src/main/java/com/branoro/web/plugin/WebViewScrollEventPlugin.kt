/*
 * Turns a "startScroll" call with three arguments into a WebViewScrollEvent posted on the default
 * EventBus, carrying the action, two ints and a float proportion.
 */
package com.branoro.web.plugin

import com.drarezo.app.event.WebViewScrollEvent

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException

class WebViewScrollEventPlugin : CordovaPlugin() {

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        if (action == "startScroll") {
            // Fewer than three arguments are answered with an error but count as handled.
            if (args.length() < 3) {
                callbackContext.error("参数不对")
                return true
            }
            // Int, Float and Double are converted, e.g. 0.5 from JSON arrives as Double and
            // becomes 0.5f; any other type, such as a string, leaves 0.
            var proportion = 0f
            if (args.get(2) is Int) {
                proportion = (args.get(2) as Int).toFloat()
            }
            if (args.get(2) is Float) {
                proportion = args.get(2) as Float
            }
            if (args.get(2) is Double) {
                proportion = (args.get(2) as Double).toFloat()
            }
            // The first two arguments are cast to Int, so any other type throws ClassCastException
            // out of execute.
            EventBus.getDefault().post(WebViewScrollEvent(action, args.get(0) as Int, args.get(1) as Int, proportion))
            return true
        }
        return false
    }
}

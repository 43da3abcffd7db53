/*
 * Sends results back to a JavaScript caller through either a Cordova CallbackContext or a Weex
 * JSCallback, depending on which constructor was used. Each send method checks both fields and
 * replies on every one that is set. The plain methods send a single result. The keep-alive methods
 * mark the reply so that the callback stays registered and can receive more results.
 */
package app.web.bridge

import com.google.gson.Gson
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.drarezo.weex.WeexResult
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.bridge.SimpleJSCallback
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

class CallbackRelay {
  /**
   * Both fields are public and mutable, so if both are set, every send method delivers to both.
   */
  var cordovaCallback: CallbackContext? = null
  var weexCallback: JSCallback? = null

  constructor(callbackContext: CallbackContext) {
    this.cordovaCallback = callbackContext
  }

  constructor(callback: JSCallback) {
    this.weexCallback = callback
  }

  fun sendSuccess() {
    if (cordovaCallback != null) cordovaCallback!!.success()
    if (weexCallback != null) weexCallback!!.invoke(WXSuccessResult())
  }

  /**
   * Cordova receives a JSONObject or JSONArray unchanged, and any other value as a Gson string: a
   * map holding a=1 becomes {"a":1}. Weex always receives the raw object inside WXSuccessResult.
   */
  fun sendSuccessResult(obj: Any?) {

    if (cordovaCallback != null) {
      if (obj is JSONObject) {
        cordovaCallback!!.success(obj)
      } else if (obj is JSONArray) {
        cordovaCallback!!.success(obj)
      } else {
        cordovaCallback!!.success(Gson().toJson(obj))
      }
    }
    if (weexCallback != null) {
      weexCallback!!.invoke(WXSuccessResult(obj))
    }
  }

  fun sendMessage(message: String?) {
    if (cordovaCallback != null) {
      cordovaCallback!!.success(message)
    }
    if (weexCallback != null) {
      weexCallback!!.invoke(WeexResult(0, message))
    }
  }

  /**
   * Cordova gets a JSONObject as an error but any other value as a success string. Weex always
   * gets a WXErrorResult holding the Gson JSON of obj.
   */
  fun sendResult(obj: Any?) {
    if (cordovaCallback != null) {
      if (obj is JSONObject) {
        cordovaCallback!!.error(obj)
      } else {
        cordovaCallback!!.success(Gson().toJson(obj))
      }
    }
    if (weexCallback != null) {
      weexCallback!!.invoke(WXErrorResult(Gson().toJson(obj)))
    }
  }

  fun sendErrorMessage(message: String?) {
    if (cordovaCallback != null) {
      cordovaCallback!!.error(message)
    }
    if (weexCallback != null) {
      weexCallback!!.invoke(WXErrorResult(message))
    }
  }

  /**
   * errorCode reaches only Weex; the Cordova side receives the message alone.
   */
  fun sendError(errorCode: Int, message: String?) {
    if (cordovaCallback != null) {
      cordovaCallback!!.error(message)
    }
    if (weexCallback != null) {
      weexCallback!!.invoke(WXErrorResult(errorCode, message))
    }
  }

  fun sendKeepAliveSuccess() {
    if (cordovaCallback != null) {
      // setKeepCallback(true) keeps the Cordova callback registered after this result, so later
      // sends can still reach it.
      val pluginResult = PluginResult(PluginResult.Status.OK)
      pluginResult.setKeepCallback(true)
      cordovaCallback!!.sendPluginResult(pluginResult)
    }
    if (weexCallback != null) {
      weexCallback!!.invokeAndKeepAlive(WXSuccessResult())
    }
  }

  fun sendKeepAliveResult(obj: Any?) {
    if (cordovaCallback != null) {
      var pluginResult: PluginResult
      if (obj is JSONObject) {
        pluginResult = PluginResult(PluginResult.Status.OK, obj)
        pluginResult.setKeepCallback(true)
        cordovaCallback!!.sendPluginResult(pluginResult)
      } else if (obj is JSONArray) {
        pluginResult = PluginResult(PluginResult.Status.OK, obj)
        pluginResult.setKeepCallback(true)
        cordovaCallback!!.sendPluginResult(pluginResult)
      } else {
        // String.valueOf turns null into "null" and other values into their toString, unlike the
        // Gson serialization used in sendSuccessResult.
        pluginResult = PluginResult(PluginResult.Status.OK, java.lang.String.valueOf(obj))
        pluginResult.setKeepCallback(true)
        cordovaCallback!!.sendPluginResult(pluginResult)
      }
    }
    if (weexCallback != null) {
      weexCallback!!.invokeAndKeepAlive(WXSuccessResult(obj))
    }
  }

  fun sendKeepAliveMessage(message: String) {
    if (cordovaCallback != null) {
      val pluginResult = PluginResult(PluginResult.Status.OK, message)
      pluginResult.setKeepCallback(true)
      cordovaCallback!!.sendPluginResult(pluginResult)
    }
    if (weexCallback != null) {
      weexCallback!!.invokeAndKeepAlive(WeexResult(0, message))
    }
  }

  fun sendKeepAliveErrorMessage(message: String?) {
    if (cordovaCallback != null) {
      val pluginResult = PluginResult(PluginResult.Status.ERROR, message)
      pluginResult.setKeepCallback(true)
      cordovaCallback!!.sendPluginResult(pluginResult)
    }
    if (weexCallback != null) {
      weexCallback!!.invokeAndKeepAlive(WXErrorResult(message))
    }
  }

  fun sendKeepAliveError(errorCode: Int, message: String?) {
    if (cordovaCallback != null) {
      val pluginResult = PluginResult(PluginResult.Status.ERROR, message)
      pluginResult.setKeepCallback(true)
      cordovaCallback!!.sendPluginResult(pluginResult)
    }
    if (weexCallback != null) {
      weexCallback!!.invokeAndKeepAlive(WXErrorResult(errorCode, message))
    }
  }

  /**
   * Uses the Cordova id unless it is null or empty and the Weex callback is a SimpleJSCallback.
   * With no Cordova callback and a plain JSCallback, the result is null.
   */
  val callbackId: String?
    get() {
      return if (cordovaCallback?.getCallbackId().isNullOrEmpty() && weexCallback is SimpleJSCallback) {
        (weexCallback as SimpleJSCallback).getCallbackId()
      } else {
        cordovaCallback?.getCallbackId()
      }
    }
}

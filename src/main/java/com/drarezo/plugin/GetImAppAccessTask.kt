/*
 * Reads the IM app access object, turns it into JSON with Gson and returns it under "data". Any
 * exception is caught and reported as its message, including the one raised when a null object
 * serializes to "null", which JSONObject rejects.
 */
package com.drarezo.plugin

import com.google.gson.Gson
import com.branoro.web.WebAidlManger

import app.web.bridge.CallbackRelay

import kotlin.jvm.functions.Function0

import org.json.JSONObject

class GetImAppAccessTask(private val pluginCallback: CallbackRelay) : Function0<Unit> {
    override fun invoke() {
        try {
            val result = JSONObject()
            result.put("data", JSONObject(Gson().toJson(WebAidlManger.getInterface().iim?.imAppAccess)))
            pluginCallback.sendSuccessResult(result)
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}

/*
 * Returns the online edit URL to the web side as {"url": ...}. When iim or the value is null,
 * JSONObject.put removes the key, so the object sent is empty.
 */
package com.drarezo.plugin

import com.branoro.web.WebAidlManger

import app.web.bridge.CallbackRelay

import kotlin.jvm.functions.Function0

import org.json.JSONObject

class GetOnlineEditUrlTask(private val pluginCallback: CallbackRelay) : Function0<Unit> {
    override fun invoke() {
        try {
            val result = JSONObject()
            result.put("url", WebAidlManger.getInterface().iim?.onLineEditUrl)
            pluginCallback.sendSuccessResult(result)
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}

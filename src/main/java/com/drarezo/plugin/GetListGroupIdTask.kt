/*
 * Asks the IM interface for the list of group ids and forwards the list, which may be null, to the
 * relay from the stub's callback. Only exceptions thrown while making the request reach the catch.
 */
package com.drarezo.plugin

import com.branoro.web.WebAidlManger
import com.branoro.web.cb.IGetTeamIdCallback

import app.web.bridge.CallbackRelay

import kotlin.jvm.functions.Function0

class GetListGroupIdTask(private val pluginCallback: CallbackRelay) : Function0<Unit> {


    override fun invoke() {
        try {
            WebAidlManger.getInterface().iim?.getListGroupId(object : IGetTeamIdCallback.Stub() {
                override fun call(listId: MutableList<String>?) {
                    pluginCallback.sendSuccessResult(listId)
                }
            })
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}

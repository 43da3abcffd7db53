/*
 * Asks the IM interface from WebAidlManger to delete the remote messages listed in the "msgs"
 * string of args, then reports the result to the web side through the relay as a bare success or
 * an error text. When iim is null, no request is made and nothing is reported.
 */
package com.drarezo.plugin

import com.branoro.web.WebAidlManger

import app.web.bridge.CallbackRelay

import kotlin.jvm.functions.Function0

import org.json.JSONObject

class DeleteMsgFileTask(private val args: JSONObject, private val pluginCallback: CallbackRelay) : Function0<Unit> {
    override fun invoke() {
        try {
            val imInterface = WebAidlManger.getInterface().iim
            imInterface?.deleteRemoteMsg(imInterface.serializeList(args.optString("msgs")),
                    object : IDeleteRemoteFileCallback.Stub() {
                        override fun onError(errorCode: String?, errorMsg: String?) {
                            // The code and message are joined with a colon, for example "E1:gone";
                            // a null part prints as "null".
                            pluginCallback.sendErrorMessage("$errorCode:$errorMsg")
                        }

                        override fun onSuccess() {
                            pluginCallback.sendSuccess()

                        }

                    })
        } catch (e: Throwable) {
            pluginCallback.sendErrorMessage(e.message)
        }
    }
}

/*
 * Reports an operation's outcome: plain success, or an error code with optional message.
 */
package com.drarezo.im.api.listener

interface IMCallback {
    fun onSuccess()
    fun onError(code: Int, msg: String?)
}

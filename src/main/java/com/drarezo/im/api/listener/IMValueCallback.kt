/*
 * Reports success carrying a value of type T, or an error code with optional message.
 */
package com.drarezo.im.api.listener

interface IMValueCallback<T> {
    fun onSuccess(data: T)

    fun onError(code: Int, msg: String?)
}

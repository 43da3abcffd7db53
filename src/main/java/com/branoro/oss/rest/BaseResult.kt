/*
 * Generic server reply of code, message and payload, where success means code "200".
 */
package com.branoro.oss.rest

import androidx.annotation.Keep

@Keep
data class BaseResult<T>(
    var code: String,
    var msg: String,
    var data: T
) {
    fun isSuccess(): Boolean {
        return code == "200"
    }
}

/*
 * Receives the outcome of one connect attempt: success, or failure with its cause.
 */
package com.drarezo.im

import androidx.annotation.Keep

/**
 * 连接回调
 */
@Keep
interface ConnectCallback {
    fun onSuccess()
    fun onFailed(throwable: Throwable)
}

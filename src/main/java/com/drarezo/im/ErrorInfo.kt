/*
 * Holds an error code, zero by default, and a nullable message, printed together.
 */
package com.drarezo.im

import androidx.annotation.Keep

/**
 * 异常/错误信息实体
 */
@Keep
class ErrorInfo(val code: Int = 0, val msg: String?) {
    override fun toString(): String {
        return "{ code: $code, msg: $msg }"
    }
}

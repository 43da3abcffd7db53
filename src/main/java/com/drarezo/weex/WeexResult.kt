package com.drarezo.weex

/** What a Weex module hands its JS callback: code 0 is success. */
open class WeexResult(val code: Int, val message: String?, val data: Any? = null)

class WXSuccessResult<T>(data: T? = null) : WeexResult(0, "success", data)

/** A success without data. */
fun WXSuccessResult(): WXSuccessResult<Any> = WXSuccessResult<Any>(null)

open class WXErrorResult(code: Int, message: String?) : WeexResult(code, message) {
    constructor(message: String?) : this(-1, message)
}

/** An error whose message is a string resource of the app. */
class WXErrorStringResResult(val messageRes: Int) : WXErrorResult(-1, null)

val UNKNOWN_WX_ERROR_RESULT = WXErrorResult("unknown error")

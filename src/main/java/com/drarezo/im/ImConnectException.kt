/*
 * ImException subtype for connect failures; ImSocketClient wraps a failed acquire's cause in it,
 * and also reports a closed client with it.
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
class ImConnectException : ImException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}

/*
 * Unchecked base exception for this package's messaging errors; all four constructors pass their
 * arguments unchanged to RuntimeException.
 */
package com.drarezo.im

import androidx.annotation.Keep

/**
 * 消息通信异常
 */
@Keep
open class ImException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}

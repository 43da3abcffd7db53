/*
 * Unchecked exception whose four constructors mirror those of RuntimeException, each taking an
 * optional message, an optional cause or both.
 */
package com.drarezo.imfile.error

class ServerRequestTimeoutException : RuntimeException {
    constructor()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}

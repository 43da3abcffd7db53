package com.drarezo.im

/**
 * Sees every message the client reads or writes; ImSocketClient calls it on the dispatcher's
 * executor.
 */
interface Interceptor {
    fun onReceive(args: Any)
    fun onSend(args: Any)
}

/*
 * Logs any Throwable it receives through MLog.e, so it can serve as an Rx error handler.
 */
package com.branoro.serviceno

import com.drarezo.log.MLog

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MLog.e(t)
    }
}

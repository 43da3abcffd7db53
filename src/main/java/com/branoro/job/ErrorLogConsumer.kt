/*
 * Logs any Throwable from an Rx chain through MLog.e, used by doOnError.
 */
package com.branoro.job

import com.drarezo.log.MLog

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        MLog.e(throwable)
    }
}

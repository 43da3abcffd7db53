/*
 * Logs the message of an RxJava share error, without sharing or retrying.
 */
package com.drarezo.share

import com.drarezo.log.MLog
import io.reactivex.functions.Consumer

class ShareErrorLogger : Consumer<Throwable> {
    companion object {
        val instance = ShareErrorLogger()
    }

    override fun accept(t: Throwable?) {
        MLog.e("shareWithImage error:" + t?.message)
    }

}

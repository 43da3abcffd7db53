/*
 * Logs each RedPacketResult as Gson JSON, and each error as its string, at debug level under the
 * class's simple name; completion and subscription do nothing.
 */
package com.branoro.luckymoney.presenter

import android.util.Log
import com.google.gson.Gson
import com.branoro.luckymoney.model.RedPacketResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ResultLogObserver : Observer<RedPacketResult<*>> {
    override fun onNext(result: RedPacketResult<*>) {
        Log.d(ResultLogObserver::class.java.simpleName, Gson().toJson(result))
    }

    override fun onError(e: Throwable) {
        Log.d(ResultLogObserver::class.java.simpleName, e.toString())
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }
}

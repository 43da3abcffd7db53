/*
 * A hand-made Observable whose notifyChange pushes a filter type and aid type to the current
 * subscriber. Each subscription replaces listener, so only the latest observer receives;
 * notifyChange before any subscription fails on the uninitialized lateinit property, and after
 * dispose it is ignored.
 */
package com.drarezo.im.api.loader

import com.drarezo.im.api.type.SessionFilterType
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class SessionDirectObservable : Observable<SessionDirectObservable.LoaderInfo>() {
    lateinit var listener: Listener
    fun notifyChange(filterType: SessionFilterType, aidType: Int) {
        listener.onAction(LoaderInfo(filterType, aidType))
    }

    override fun subscribeActual(observer: Observer<in LoaderInfo>?) {
        listener = Listener(observer)
        observer?.onSubscribe(listener)
    }

    class Listener(var observer: Observer<in LoaderInfo>?) : Disposable {
        private val unsubscribed = AtomicBoolean(false)
        override fun dispose() {
            // compareAndSet makes repeated dispose calls harmless.
            unsubscribed.compareAndSet(false, true)
        }

        override fun isDisposed() = unsubscribed.get()

        fun onAction(loaderInfo: LoaderInfo) {
            if (!isDisposed) {
                observer?.onNext(loaderInfo)
            }
        }

    }

    class LoaderInfo(var filterType: SessionFilterType, var aidType: Int)
}

/*
 * Acts as an Observable with a single slot: each subscribe replaces the Listener, so only the
 * newest observer receives cursors. notifyChange wraps the loader and its cursor in a LoaderInfo
 * and passes it on unless that observer has disposed. A subscribe must come before any
 * notifyChange, because listener is lateinit.
 */
package com.drarezo.im.api.loader

import com.tencent.wcdb.Cursor
import androidx.loader.content.Loader
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Emits each cursor a session cursor loader delivers; like SessionDirectObservable it keeps only
 * the latest subscriber.
 */
class SessionLoaderObservable : Observable<SessionLoaderObservable.LoaderInfo>() {
    /**
     * Reading this before the first subscribe throws, because it is still unset.
     */
    lateinit var listener: Listener

    fun notifyChange(loader: Loader<Cursor>, data: Cursor?) {
        listener.onAction(LoaderInfo(loader, data))
    }

    override fun subscribeActual(observer: Observer<in LoaderInfo>?) {
        // This drops any earlier listener without disposing it, and its observer is not called
        // again.
        listener = Listener(observer)
        observer?.onSubscribe(listener)
    }

    class Listener(var observer: Observer<in LoaderInfo>?) : Disposable {
        private val unsubscribed = AtomicBoolean(false)
        override fun dispose() {
            // compareAndSet makes dispose idempotent, and once disposed a Listener stays disposed.
            unsubscribed.compareAndSet(false, true)
        }

        override fun isDisposed() = unsubscribed.get()

        fun onAction(loaderInfo: LoaderInfo) {
            if (!isDisposed) {
                observer?.onNext(loaderInfo)
            }
        }
    }

    /**
     * data may be null when the loader delivers no cursor.
     */
    class LoaderInfo(var loader: Loader<Cursor>, var data: Cursor?)
}

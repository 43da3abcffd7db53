/*
 * Queries sessions for the builder's filter and aid type straight from the DAO, without a cursor
 * loader, on the session core scheduler. Sessions whose stored locale differs from the app
 * language are passed to the first registered SessionUpdateListener, then the list is delivered on
 * the main thread with id 0.
 */
package com.drarezo.im.api.loader

import android.annotation.SuppressLint
import app.im.connection.ListenerDispatcher
import app.database.ImSqliteOpenHelper
import app.im.managers.ImLogger
import com.drarezo.im.api.listener.SessionUpdateListener
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.core.ImSessionCore
import com.drarezo.util.LocaleHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale

open class SessionDirectUpdate(builder: SessionLoader.Builder) : BaseLoader {
    var builder: SessionLoader.Builder = builder
    var disposable: Disposable? = null

    private fun loadList(): List<IMSession> {
        val query = SessionQuery.createQuery(builder.filterType, builder.aidType)
        val collection: List<IMSession> = ImSqliteOpenHelper.getInstance().sessionDao.query(query)
        // Each row is decorated before it leaves the worker thread.
        for (session in collection) {
            SessionQuery.decorate(session)
        }
        return collection
    }

    @SuppressLint("CheckResult")
    override fun load() {
        // Disposing the previous run means only the latest load delivers.
        disposable?.dispose()
        // Errors anywhere in the chain are only logged, and the listener is not called.
        disposable = Observable.fromCallable { loadList() }
            .subscribeOn(ImSessionCore.getInstance().scheduler)
            .doOnNext { sessionList ->
                val list = ListenerDispatcher.getInstance()
                    .listenersOf(SessionUpdateListener::class.java)
                val updateListener =
                    list.first()
                val locale = LocaleHelper.getLanguage(builder.context)
                for (session in sessionList) {
                    // The stored locale is read from extraMap under Locale's simple name; e.g. a
                    // session saved with "en" while the app language is "fr" is refreshed, and the
                    // session returned by the listener is not used.
                    if (locale != session.extraMap[Locale::class.java.simpleName] && session.message != null && updateListener != null) {
                        updateListener.updateOnLocaleChange(
                            session,
                            session.message
                        )
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ builder.loaderListener.onFinished(0, it) }
            ) { ImLogger.getInstance().d(it.message) }
    }

    /**
     * release
     */
    override fun release() {
        disposable?.dispose()
    }

    override fun load(filterType: SessionFilterType) {
        // Sets the filter, then reloads, cancelling any load still in flight.
        builder.filterType = filterType
        load()
    }

}

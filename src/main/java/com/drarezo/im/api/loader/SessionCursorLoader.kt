/*
 * Loads session rows from the encrypted database through the LoaderManager and turns each cursor
 * into an IMSession list for the builder's listener. The loader registers itself as both loader
 * and callbacks, keyed by the filter type's value, so changing the filter means destroying one id
 * and starting another. The first cursor is parsed at once; later cursors pass through a throttled
 * observable before parse, which maps rows on the core scheduler and delivers on the main thread.
 * A static list filled by prepare() is handed to the next loader constructed, before any cursor
 * arrives.
 */
package com.drarezo.im.api.loader

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.database.ImDatabaseHolder
import app.database.ImSqliteOpenHelper
import app.im.managers.AidUnreadManager
import com.j256.ormlite.android.AndroidCipherCompiledStatement
import com.j256.ormlite.android.compat.OrmLiteCipherCursorLoader
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.StatementBuilder
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.core.ImSessionCore
import com.tencent.wcdb.Cursor
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SessionCursorLoader(builder: SessionLoader.Builder) :
    OrmLiteCipherCursorLoader<IMSession>(
        builder.fragment.context,
        ImSqliteOpenHelper.getInstance().sessionDao,
        null
    ),
    LoaderManager.LoaderCallbacks<Cursor>,
    BaseLoader {
    /**
     * Mutable: load(filterType) rewrites filterType, and every loader id check compares against
     * its current value.
     */
    var builder: SessionLoader.Builder
    private var loaderManager: LoaderManager
    /**
     * True until the first onLoadFinished, whose cursor then skips the throttle.
     */
    private var firstLoad = false
    /**
     * Set while a cursor is being mapped; parse drops any cursor that arrives meanwhile, and that
     * data is not parsed later.
     */
    private var parsingCursor = false
    private lateinit var disposable: CompositeDisposable
    private var hasRegistered = false
    private lateinit var loaderObservable: SessionLoaderObservable

    init {
        firstLoad = true
        this.builder = builder
        this.loaderManager = builder.fragment.loaderManager
        // The prepared list is consumed once: the listener gets a mutable copy and the static slot
        // is cleared, so a later loader starts without it.
        val prepared = preparedList
        if (prepared != null) {
            builder.loaderListener.onPrepare(prepared.toMutableList())
            preparedList = null
        }
        if (!hasRegistered) {
            hasRegistered = true
            // onCreateLoader returns this, so the loader id equals the filter value, e.g. a filter
            // whose value is 2 runs as loader 2.
            loaderManager.initLoader(builder.filterType.value, null, this)
        }
        disposable = CompositeDisposable()
        loaderObservable = SessionLoaderObservable()
        // throttleLast forwards only the newest cursor from each 200 ms window, so a burst of
        // content changes yields one parse.
        val subscribe: Disposable =
            loaderObservable.throttleLast(200, TimeUnit.MILLISECONDS).doOnNext { loaderInfo ->
                parse(loaderInfo.loader, loaderInfo.data)
            }.subscribeOn(ImSessionCore.getInstance().scheduler).subscribe()
        disposable.add(subscribe)
        setQuery(SessionQuery.createQuery(builder.filterType, builder.aidType))
    }

    /**
     * Swaps in a fresh DAO from the helper when the current one is missing, has no connection
     * source or table name, or its read-only connection is closed; otherwise leaves it as is.
     */
    private fun checkDaoAvailable() {
        val dao: Dao<IMSession, *>? = this.dao
        if ((dao == null || dao.connectionSource == null
                    || ImTextUtils.isEmpty(dao.tableName)
                    || dao.connectionSource.getReadOnlyConnection(dao.tableName).isClosed)
        ) {
            // the connection can't be used, fetch a fresh dao for the loader
            this.dao = null
            this.dao = ImSqliteOpenHelper.getInstance().getDao(
                IMSession::class.java
            )
        }
    }

    /**
     * Restarts the loader under the current filter id when the manager no longer holds it or it
     * was abandoned; restartLoader calls onCreateLoader, which hands back this same object.
     */
    private fun checkLoaderAvailable() {
        val loader: Loader<Cursor>? = loaderManager.getLoader<Cursor>(builder.filterType.value)
        if (loader == null || loader.isAbandoned) {
            loaderManager.restartLoader(builder.filterType.value, null, this)
        }
    }

    @SuppressLint("CheckResult")
    private fun parse(loader: Loader<Cursor>, data: Cursor?) {
        // The filter skips the cursor if a parse is running, if it belongs to another filter id (a
        // stale result after load(filterType)), or if it is already closed.
        Flowable.just(data)
            .filter { cursor: Cursor? ->
                !parsingCursor && loader.id == builder.filterType.value && !cursor!!.isClosed
            }.map { cursor: Cursor? ->
                parsingCursor = true
                val sessionList = ArrayList<IMSession>()
                // An empty cursor still produces an empty list, so the listener learns the filter
                // now has no sessions.
                if (cursor!!.count > 0 && cursor.moveToFirst()) {
                    do {
                        sessionList.add(SessionQuery.parseCursor(cursor))
                    } while (cursor.moveToNext())
                }
                sessionList
            }.subscribeOn(ImSessionCore.getInstance().scheduler).doFinally { parsingCursor = false }.observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe({ sessionList ->
                if (sessionList != null) {
                    // Delivered on the main thread. parsingCursor was already reset by doFinally
                    // on the parse thread, so the next cursor is parsed and not skipped.
                    builder.loaderListener.onFinished(loader.id, sessionList)
                }
            }) { throwable: Throwable? ->
                checkDaoAvailable()
                // On an error no list is delivered; refreshing the DAO and the loader lets the
                // next load start from usable state.
                checkLoaderAvailable()
            }
    }

    /**
     * release
     */
    override fun release() {
        // Destroys the loader under the current filter id and ends the throttled subscription.
        loaderManager.destroyLoader(builder.filterType.value)
        disposable.dispose()
    }

    /**
     * No-op: loading is driven by the LoaderManager and by load(filterType).
     */
    override fun load() {}
    override fun load(filterType: SessionFilterType) {
        // The old loader must be destroyed before filterType changes, because its id comes from
        // the filter and could not be addressed afterwards.
        loaderManager.destroyLoader(builder.filterType.value)
        builder.filterType = filterType
        loaderManager.initLoader(builder.filterType.value, null, this)
        // The query is rebuilt for the new filter with the unchanged aidType.
        setQuery(SessionQuery.createQuery(filterType, builder.aidType))
        AidUnreadManager.getInstance().notifyChanged()
    }

    override fun onContentChanged() {
        // Loader and DAO are checked before super, which reloads when the loader is started.
        checkLoaderAvailable()
        checkDaoAvailable()
        super.onContentChanged()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Resets for other ids, such as one destroyed during a filter switch, are not forwarded.
        if (loader.id == builder.filterType.value) {
            builder.loaderListener.onReset(loader.id)
        }
    }

    override fun onStartLoading() {
        checkDaoAvailable()
        super.onStartLoading()
    }

    override fun loadInBackground(): android.database.Cursor? {
        return try {
            super.loadInBackground()
        } catch (e: RuntimeException) {
            // A RuntimeException from the normal load triggers one retry: loader and DAO are
            // refreshed, the query rebuilt and a SELECT compiled on the read-only connection; its
            // cursor is stored in the cursor property and returned, and a failure here propagates.
            checkLoaderAvailable()
            checkDaoAvailable()
            setQuery(SessionQuery.createQuery(builder.filterType, builder.aidType))
            val cipherCompiledStatement =
                query.compile(
                    dao.connectionSource
                        .getReadOnlyConnection(dao.tableName),
                    StatementBuilder.StatementType.SELECT
                ) as AndroidCipherCompiledStatement
            cursor = cipherCompiledStatement.cursor
            cursor
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // The same object serves as loader for whichever id is requested; id and args are ignored.
        return this as Loader<Cursor>
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // The first delivery is parsed immediately so the initial list appears without the
        // throttle delay; later ones are coalesced.
        if (firstLoad) {
            firstLoad = false
            parse(loader, data)
        } else {
            loaderObservable.notifyChange(loader, data)
        }
    }

    companion object {
        /**
         * Shared across instances; set by prepare() and cleared by the first loader constructed
         * afterwards.
         */
        private var preparedList: List<IMSession>? = null

        private fun fetchInitList(): List<IMSession> {
            // Always the ALL filter with aid type 0, independent of any builder, and the rows are
            // not passed through SessionQuery.decorate.
            val query = SessionQuery.createQuery(SessionFilterType.ALL, 0)
            return ImDatabaseHolder.getInstance().sessionDao.query(query)
        }

        /**
         * Runs the query synchronously on the calling thread.
         */
        fun prepare() {
            preparedList = fetchInitList()
        }
    }
}

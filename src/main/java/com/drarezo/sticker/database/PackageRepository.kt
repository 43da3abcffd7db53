/*
 * Singleton that syncs the sticker package list from the server into the local encrypted database
 * and serves package queries from it. fetchPackageList builds an Rx chain that either calls the
 * package-list API with relogin retry or, once a fetch has succeeded, skips the network. On the io
 * thread it writes any returned packages and always re-reads the full local list. The main-thread
 * observer then sets the shared fetchPackageListState to 1 or -1. The caller gets that StateFlow
 * back immediately, and preload runs the same fetch on GlobalScope.
 */
package com.drarezo.sticker.database

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import app.sticker.callback.ReloginRetry
import app.sticker.dao.StickerDaoProvider
import app.sticker.dao.StickerPackageDao
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.http.rx.OnHttpErrorNoReport
import com.drarezo.log.MLog
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerPackage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class PackageRepository private constructor(private val appContext: Application) {
    /**
     * Set only after a successful, non-null response; afterwards non-forced fetches skip the
     * network.
     */
    private var packageListFetched: Boolean = false

    companion object {
        @Volatile
        private var instance: PackageRepository? = null

        @JvmStatic
        fun getInstance(context: Context): PackageRepository {
            // Double-checked locking over the volatile field, so concurrent first calls build a
            // single repository from the application context.
            return instance ?: synchronized(this) {
                instance ?: PackageRepository(context.applicationContext as Application).also {
                    instance = it
                }
            }
        }

        @JvmStatic
        fun clearInstance() {
            // The next getInstance builds a fresh repository whose fetched flag is false and whose
            // fetch state is 0.
            instance = null
        }
    }

    // 0: not fetched yet, 1: fetched successfully, -1: fetch failed
    private val fetchPackageListState: MutableStateFlow<Int> by lazy { MutableStateFlow(0) }

    /**
     * Opening is deferred to first use; getDatabase throws if StickerCore has no userId yet.
     */
    private val packageDao: StickerPackageDao by lazy {
        StickerDatabase.getDatabase(appContext).getPackageDao()
    }


    /** Fetches the package list in the background, as fetchPackageList does. */
    fun preload(force: Boolean) {
        GlobalScope.launch { fetchPackageList(force) }
    }

    /**
     * Fetch package list from API
     * @param force if true, fetch package list from API even if it's already fetched
     * @return Flow of the fetch state
     */
    fun fetchPackageList(force: Boolean): Flow<Int> {
        // Emitting an empty result still runs doOnNext, so a skipped fetch reloads the local list
        // without a request.
        val observable = if (packageListFetched && !force) {
            Observable.just(Result.empty())
        } else {
            StickerCore.getInstance().stickerClient.getPackageList(StickerCore.getInstance().appKey)
                .compose(ReloginRetry())
                .onErrorResumeNext(OnHttpErrorNoReport(appContext))
        }

        observable.subscribeOn(Schedulers.io())
            .doOnNext { result ->
                if (result.isSuccess && result.data != null) {
                    packageListFetched = true
                    // Marking all deprecated and inserting the server list happen in one
                    // transaction, so no reader sees the table with everything deprecated and
                    // nothing re-inserted.
                    StickerDatabase.getDatabase(appContext).runInTransaction {
                        StickerDaoProvider.getStickerPackageDao(appContext).markAllDeprecated()
                        StickerDaoProvider.getStickerPackageDao(appContext).insertAll(result.data!!)
                    }
                }
                // Runs for every emission, including empty or unsuccessful results, so downstream
                // always receives the local database list.
                val stickerPackages = StickerDaoProvider.getStickerPackageDao(appContext).queryForAll()
                // The result's code and data are overwritten with 0 and the local list, whatever
                // the server returned.
                result.setCode(0)
                result.setData(stickerPackages)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<List<StickerPackage>>>(appContext) {
                override fun onFailed(e: Throwable) {
                    MLog.e(Sticker.TAG, "get sticker package list error:%s",e.message)
                    // A failure leaves packageListFetched unchanged, so the next non-forced call
                    // tries the network again.
                    fetchPackageListState.value = -1
                }

                override fun onSuccess(listResult: Result<List<StickerPackage>>) {
                    MLog.i(Sticker.TAG,"fetchPackageList success")
                    fetchPackageListState.value = 1
                }

            })

        // Returned before the request completes: collectors first see the current value (0, or the
        // outcome of an earlier fetch). A repeated success assigns 1 again, which a StateFlow does
        // not re-emit.
        return fetchPackageListState
    }

    fun getAllPackages(): LiveData<List<StickerPackage>> {
        return packageDao.observeUserPackages()
    }

    fun getLocalPackages(): LiveData<List<StickerPackage>> {
        return packageDao.observeSortedPackages()
    }

    fun getPackageById(id: String): StickerPackage? {
        return packageDao.getPackageById(id)
    }

    fun getRecentPackages(): LiveData<List<StickerPackage>> {
        return packageDao.observeActivePackages()
    }
}

/*
 * Keeps sticker data in a single repository that links the local sticker DAOs with the remote
 * sticker client. Callers get it through getInstance. Network loads write their results into the
 * DAOs and then read them back, so callers see stored rows through LiveData or a MutableStateFlow
 * rather than raw responses. The Rx chains subscribe on the io scheduler, and the search runs on
 * the coroutine IO dispatcher.
 */
package com.drarezo.sticker.database

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import app.sticker.callback.ReloginRetry
import app.sticker.dao.ReplyStickerDao
import app.sticker.dao.StickerDao
import app.sticker.dao.StickerDaoProvider
import app.core.sticker.emoji.Normal
import com.drarezo.http.rx.McObserver
import com.drarezo.http.rx.OnHttpErrorNoReport
import com.drarezo.log.MLog
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.model.PackageConfig
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerChange
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so getInstance is the only way in, and the repository holds the
 * application context.
 */
class StickerRepository private constructor(private val application: Application) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: StickerRepository? = null

        @JvmStatic
        fun getInstance(context: Context): StickerRepository {
            // This is double-checked locking. The volatile read skips the lock once an instance
            // exists, and the second check inside synchronized stops two threads from both
            // building one.
            return instance ?: synchronized(this) {
                instance ?: StickerRepository(context.applicationContext as Application).also { instance = it }
            }
        }

        @JvmStatic
        fun resetInstance() {
            // After a reset, the next getInstance builds a fresh repository whose lazy DAOs are
            // created again on first use.
            instance = null
        }
    }

    /**
     * Both DAOs are lazy, so no database access happens until a method first needs one.
     */
    private val stickerDao: StickerDao by lazy { StickerDaoProvider.getStickerDao(application) }

    private val replyStickerDao: ReplyStickerDao by lazy { StickerDatabase.getDatabase(application).getReplyStickerDao() }

    val stickerChange: MutableStateFlow<StickerChange> by lazy { MutableStateFlow(StickerChange()) }

    fun deleteReplyStickers(vararg ids: Long) {
        // The spread operator passes the whole vararg array on, and an empty call passes zero ids.
        replyStickerDao.deleteByEmoticonId(*ids)
    }

    fun loadCustomStickers() {
        // The fetched list replaces every row under package "-1" inside doOnNext on the io thread.
        // A result that is not a success leaves the stored rows untouched. onSuccess is empty
        // because readers go through observeCustomStickers.
        StickerCore.getInstance().stickerClient.listCustomEmoticon()
            .compose(ReloginRetry())
            .onErrorResumeNext(OnHttpErrorNoReport<com.drarezo.http.result.Result<List<Sticker>>>(application))
            .doOnNext { result ->
                if (result.isSuccess) {
                    // "-1" is the package id under which the user's custom stickers are stored
                    stickerDao.replaceAll(
                        "-1",
                        result.data.map { sticker ->
                            sticker.packageId = "-1"
                            sticker
                        }
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : McObserver<com.drarezo.http.result.Result<List<Sticker>>>(application) {
                override fun onSuccess(result: com.drarezo.http.result.Result<List<Sticker>>) {
                }

                override fun onFailed(e: Throwable) {
                    MLog.e(Sticker.TAG, "getCustomStickerList error:" + e.message)
                }

                override fun report(context: Context, e: Throwable) {
                }
            })
    }

    fun observeCustomStickers(): LiveData<List<Sticker>> {
        // This reads package "-1", the same package that loadCustomStickers rewrites, so a refresh
        // lands in the rows this returns.
        return stickerDao.observeByPackageDesc("-1")
    }

    fun getDefaultEmoticons(): List<Emoticon> {
        return Normal.DATA
    }

    fun observeReplyStickers(mid: String): LiveData<List<ReplySticker>> {
        return replyStickerDao.getReplyStickerList(mid)
    }

    @SuppressLint("CheckResult")
    fun loadStickerList(packageId: String, flow: MutableStateFlow<List<Sticker>>) {
        // The map step decides between local and remote data. With a lastQueryTimestamp of 1700
        // and a lastUpdateTime of "1700", the strings match and the stored rows are used. A null
        // config yields "null", which never equals a null lastUpdateTime, so that case goes
        // remote.
        Observable.just(packageId)
            .subscribeOn(Schedulers.io())
            .map {
                var config = StickerDaoProvider.getStickerPackageDao(application).getPackageConfig(packageId)
                val stickerPackage = StickerDaoProvider.getStickerPackageDao(application).getPackageById(packageId)

                // Local stickers are only used while the package has not changed since the last query
                if (config?.lastQueryTimestamp.toString() == stickerPackage?.lastUpdateTime) {
                    MLog.i(Sticker.TAG, "getStickerList lastQueryTimestamp:${stickerPackage?.lastUpdateTime}")
                    Pair(config, stickerDao.getSortedBySeqAsc(packageId))
                } else {
                    if (config == null) {
                        config = PackageConfig()
                        config.id = packageId
                    }
                    // A lastUpdateTime that is not a number, or a package with no local row, is
                    // stored as 0.
                    config.lastQueryTimestamp = stickerPackage?.lastUpdateTime?.toLongOrNull() ?: 0L
                    MLog.i(Sticker.TAG, "getStickerList lastQueryTimestamp:${config.lastQueryTimestamp}")
                    Pair(config, emptyList<Sticker>())
                }
            }
            .concatMap { pair ->
                if (pair.second.isEmpty()) {
                    MLog.i(Sticker.TAG, "showEmoticonList from remote")
                    StickerCore.getInstance().stickerClient.showEmoticonList(packageId)
                        .compose(ReloginRetry())
                        .onErrorResumeNext(OnHttpErrorNoReport<com.drarezo.http.result.Result<List<Sticker>>>(application))
                        .map { result ->
                            if (result.isSuccess) {
                                MLog.i(Sticker.TAG, "showEmoticonList success")
                                // Stickers are written first and then the config carrying the new
                                // timestamp, so the next call can find a match and stay local.
                                stickerDao.replaceAll(packageId, result.data)
                                StickerDaoProvider.getStickerPackageDao(application).insert(pair.first!!)
                            }
                            // The list is read back from the DAO whether or not the request
                            // succeeded, so a failed result emits whatever rows are already
                            // stored, possibly none.
                            stickerDao.getSortedBySeqAsc(packageId)
                        }
                } else {
                    MLog.i(Sticker.TAG, "showEmoticonList from local")
                    Observable.just(pair.second)
                }
            }
            .subscribe(StickerListConsumer(flow), StickerListErrorConsumer(flow, packageId))
    }

    fun saveStickers(stickerList: List<Sticker>) {
        if (stickerList.isNotEmpty()) {
            // Only the first sticker's packageId is used for the max-seq lookup and the whole
            // batch, and an empty list does nothing.
            val packageId = stickerList[0].packageId
            val maxSeq = stickerDao.getMaxSeq(packageId)

            if (maxSeq + stickerList.size > Int.MAX_VALUE) {
                val existingList = stickerDao.getSortedBySeqAsc(packageId)
                val newListStore = mutableSetOf<Sticker>()

                for (i in existingList.size - 1 downTo 0) {
                    newListStore.add(existingList[i])
                }

                newListStore.addAll(stickerList)

                var i = 0
                stickerList.forEach { sticker ->
                    sticker.seq = i++
                }

                stickerDao.insertAll(newListStore.toList())
            } else {
                // New stickers get descending seq values above the current maximum
                var seqNum = maxSeq + stickerList.size
                // With a maxSeq of 10 and three stickers, they get seq 13, 12 and 11, so the first
                // sticker in the list ends up highest.
                stickerList.forEach { sticker ->
                    sticker.seq = seqNum--
                }
                stickerDao.insertAll(stickerList)
            }
        }
    }

    fun saveReplyStickers(list: List<ReplySticker>) {
        // The list is inserted as given, with no change to its contents.
        replyStickerDao.insertStickerPackages(list)
    }

    /**
     * This returns a cold Observable that the caller must subscribe to and schedule. Only
     * successful results are inserted, and errors reach the caller unhandled.
     */
    fun fetchReplyStickers(mid: String): Observable<com.drarezo.http.result.Result<List<ReplySticker>>> {
        return StickerCore.getInstance().stickerClient.getReplyStickerList(mid)
            .doOnNext { result ->
                if (result.isSuccess) {
                    replyStickerDao.insertStickerPackages(result.data)
                }
            }
    }

    suspend fun searchStickers(keyword: String): List<Sticker> {
        return withContext(Dispatchers.IO) {
            val results = stickerDao.searchByName(keyword)
            // The rows from searchByName are narrowed to exact matches: content equal to the
            // keyword, or a names map holding it as a value. A null names map counts as no match.
            results.filter { it.content == keyword || it.names?.containsValue(keyword) == true }
        }
    }

    /**
     * Both consumers write to the flow that loadStickerList received, so success and failure
     * update the same holder.
     */
    class StickerListConsumer(private val flow: MutableStateFlow<List<Sticker>>) : Consumer<List<Sticker>> {
        override fun accept(list: List<Sticker>) {
            flow.value = list
        }
    }

    class StickerListErrorConsumer(
        private val flow: MutableStateFlow<List<Sticker>>,
        private val packageId: String
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // On error the list is cleared, so collectors see an empty list instead of an older
            // one. If the flow already holds an equal empty list, StateFlow emits nothing new.
            flow.value = emptyList()
            MLog.e(Sticker.TAG, "sticker package($packageId) get list error:${t.message}")
        }
    }
}

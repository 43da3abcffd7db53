/*
 * Runs the steps of a group avatar load for a fetcher, GroupUriLoader among them. fetchDataSource
 * finds the group from the model's teamid on a shared cached pool. fetchDataStream fetches up to
 * four top members, draws a text bitmap for each, joins them into one picture and returns it as a
 * stream. fetchErrorStream falls back to a text avatar of the group's name. onCancel may run on
 * another thread; it sets a flag that fetchDataStream checks after its blocking user lookup. Every
 * step is open, so a subclass can change any part.
 */
package com.branoro.glide.model

import android.content.Context
import android.graphics.Color
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.log.MLog
import com.branoro.core.impl.Organization
import com.branoro.glide.FileCacheUtils
import com.branoro.rest.OrgRequestHeaderBuilder
import app.im.managers.GroupManagerProvider
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Steps of a group avatar load: find the group, then build its picture. This default draws the
 * picture here from the text avatars of up to four top members.
 */
open class DefaultGroupAvatarInterceptor {
    /**
     * Volatile because onCancel writes it on a thread other than the one running fetchDataStream,
     * which reads it.
     */
    @Volatile
    var canceled = false
    /**
     * Not set in this class; onCancel and cleanup check isInitialized, so they also reach the
     * fetcher of a subclass that sets it.
     */
    lateinit var mOkHttpStreamFetcher: OkHttpStreamFetcher

    /**
     * Looks the group named by the model's teamid up, locally first, on a worker thread.
     */
    open fun fetchDataSource(context: Context, uri: Uri): Future<TeamInfo> {
        // Read on the caller's thread. A missing teamid fails inside the task, so Future.get
        // raises it wrapped in an ExecutionException.
        val teamId = uri.getQueryParameter("teamid")
        return EXECUTOR.submit<TeamInfo> {
            requireNotNull(teamId) { "teamid can not be null" }
            GroupManagerProvider.getInstance().getTeam(teamId, DataFetchType.LOCAL_REMOTE)
        }
    }

    open fun onDataFetchSuccess(context: Context, uri: Uri, data: TeamInfo) {
    }

    open fun onDataFetchFailed(context: Context, uri: Uri, e: Throwable) {
        MLog.e("group avatar: no group for $uri: ${e.message}")
    }

    @Throws(Exception::class)
    open fun fetchDataStream(priority: Priority, context: Context, uri: Uri, data: TeamInfo, options: Options): InputStream {
        // take(4) keeps at most four accounts; a null list becomes empty and fails the require
        // with IllegalArgumentException.
        val accounts = data.topAccount?.take(4) ?: emptyList()
        require(accounts.isNotEmpty()) { "group ${data.team_id} has no top account" }
        // The appkeys are cut to the number of accounts so the two arrays line up by index; a null
        // topAppkey passes null.
        val appkeys = data.topAppkey?.take(accounts.size)?.toTypedArray()
        // blockingFirst holds this thread until the first emission of the user lookup.
        val users = Organization.getInstance(context)
            .getUsers(OrgRequestHeaderBuilder.min(), accounts.toTypedArray(), appkeys)
            .blockingFirst()
        // Checked only after the blocking lookup, so a cancel during it still stops the load here,
        // before any drawing.
        if (canceled) {
            throw IllegalArgumentException("request has been canceled")
        }
        // One text bitmap per user returned, in the order the lookup returns them.
        val bitmaps = users.map { FileCacheUtils.getTextBitmap(context, it, FileCacheUtils.SIZE) }
        val avatar = FileCacheUtils.getAvatar(bitmaps, FileCacheUtils.SIZE, FileCacheUtils.RADIUS, FileCacheUtils.BORDER, Color.LTGRAY)
        return FileCacheUtils.bitmapToStream(avatar)
    }

    /**
     * Without a picture, a group with a name gets a text avatar of it; otherwise the load fails.
     */
    @Throws(Throwable::class)
    open fun fetchErrorStream(priority: Priority, context: Context, uri: Uri, data: TeamInfo?, e: Throwable): InputStream {
        val name = data?.name
        // Math.min keeps the third argument at 2 at most and never above the name's length: "A"
        // gives 1 and "Design" gives 2.
        val bitmap = if (name.isNullOrEmpty()) null else FileCacheUtils.getTextBitmap(name, FileCacheUtils.SIZE, Math.min(2, name.length))
        // Rethrowing the original error lets the fetcher report why the picture failed when no
        // name is available.
        return if (bitmap != null) FileCacheUtils.bitmapToStream(bitmap) else throw e
    }

    open fun onCancel() {
        canceled = true
        if (::mOkHttpStreamFetcher.isInitialized) {
            mOkHttpStreamFetcher.cancel()
        }
    }

    open fun cleanup() {
        if (::mOkHttpStreamFetcher.isInitialized) {
            mOkHttpStreamFetcher.cleanup()
        }
    }

    companion object {
        /**
         * One cached pool shared by every instance; it creates threads on demand and reuses idle
         * ones.
         */
        val EXECUTOR: ExecutorService = Executors.newCachedThreadPool()
    }
}

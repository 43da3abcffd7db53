/*
 * Fetches an InputStream for a group URI in two stages through UrlGroupAvatarInterceptor: it waits
 * on a Future of TeamInfo, then asks the interceptor to turn that info into a stream. Failures are
 * routed to the interceptor's error stream, so onLoadFailed is reached only by cancellation or a
 * failing error path. The future and stream fields are shared by loadData, cancel and cleanup.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.log.MLog
import com.drarezo.util.ThreadUtils
import org.apache.commons.io.IOUtils
import java.io.InputStream
import java.util.concurrent.Future

class Group2UriFetcher(val context: Context, val model: Uri, val options: Options) : DataFetcher<InputStream> {
    val interceptor = UrlGroupAvatarInterceptor()
    var future: Future<TeamInfo>? = null
    var stream: InputStream? = null

    private fun loadStream(priority: Priority): InputStream? {
        future = interceptor.fetchDataSource(context, model)

        try {
            // Blocks the calling thread until the TeamInfo future completes or is cancelled.
            val info = future?.get()
            requireNotNull(info) { "TeamInfo can not be null" }
            try {
                interceptor.onDataFetchSuccess(context, model, info!!)
                return interceptor.fetchDataStream(priority, context, model, info!!, options)
            } catch (e: Throwable) {
                MLog.e("GroupUriFetcher data fetch error:" + e.message)
                return interceptor.fetchErrorStream(priority, context, model, info!!, e)
            }
        } catch (e: Throwable) {
            MLog.e("GroupUriFetcher load data error:" + e.message)
            // A cancelled future makes get throw. Rethrowing it lets loadData report onLoadFailed
            // instead of returning an error stream.
            if (future?.isCancelled == true) {
                throw e
            }
            interceptor.onDataFetchFailed(context, model, e)
            return interceptor.fetchErrorStream(priority, context, model, null, e)
        }
    }


    override fun cancel() {
        // Interrupts a get that is still waiting, then notifies the interceptor on a cached worker
        // thread.
        future?.cancel(true)
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                interceptor.onCancel()
                return true
            }

            override fun onSuccess(result: Boolean?) {

            }
        })

    }

    override fun cleanup() {
        // The stream is captured before the fields are cleared below, so the background task still
        // closes the stream that was delivered.
        val streamToClose = stream
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                interceptor.cleanup()
                IOUtils.closeQuietly(streamToClose)
                return true
            }

            override fun onSuccess(result: Boolean?) {

            }
        })
        future = null
        stream = null
    }

    override fun getDataClass(): Class<InputStream> {

        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = loadStream(priority)
            callback.onDataReady(stream)
        } catch (e: Throwable) {
            MLog.e("Group2UriFetcher fetch error:" + e.message)
            callback.onLoadFailed(Exception(e))
        }
    }
}

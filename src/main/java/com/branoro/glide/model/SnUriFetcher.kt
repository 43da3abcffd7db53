/*
 * Resolves a service URI into a stream for one service id. loadData reads the "id" query parameter
 * and the last path segment, then looks up the service info in ServiceBean. A "data" segment gets
 * that info as UTF-8 JSON; any other segment downloads the service icon through an OkHttp fetcher
 * kept in mHttpFetcher. cancel and cleanup forward to that fetcher, so they do nothing on the JSON
 * path.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.google.gson.Gson
import com.branoro.serviceno.bean.ServiceBean
import org.apache.commons.io.IOUtils
import java.io.InputStream

class SnUriFetcher(private val context: Context, private val model: Uri, private val options: Options) : DataFetcher<InputStream> {

    var mHttpFetcher: OkHttpStreamFetcher? = null

    override fun cancel() {
        mHttpFetcher?.cancel()
    }

    override fun cleanup() {
        mHttpFetcher?.cleanup()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            // A missing id makes !! throw, and the catch below reports it as onLoadFailed.
            val serviceId = model.getQueryParameter("id")!!
            val type = model.lastPathSegment
            val serviceInfo = ServiceBean.getInstance().getServiceInfo(serviceId)
            if ("data" == type) {
                if (null == serviceInfo) {
                    callback.onLoadFailed(IllegalStateException("get service info error , id:$serviceId"))
                } else {
                    callback.onDataReady(IOUtils.toInputStream(Gson().toJson(serviceInfo), "UTF-8"))
                }
            } else {
                // Without service info, !! throws here and the failure reaches the callback
                // through the catch.
                mHttpFetcher = OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), GlideUrl(serviceInfo!!.icon), options)
                callback.onDataReady(mHttpFetcher!!.loadData(priority))
            }
        } catch (e: Exception) {
            // Every exception from the lookup, serialization or download is reported here.
            callback.onLoadFailed(e)
        }
    }
}

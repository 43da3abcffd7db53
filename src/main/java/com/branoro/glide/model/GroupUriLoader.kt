/*
 * Glide model loader that draws group avatars on the device. Each request gets a new DataFetcher
 * with its own DefaultGroupAvatarInterceptor. The fetcher runs the lookup, the drawing and the
 * name fallback on Glide's thread, and passes cancel and cleanup on to the interceptor.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

/**
 * Group avatars drawn on the device (DefaultGroupAvatarInterceptor); GroupLoaderFactory falls
 * back to it when no other group loader is configured.
 */
class GroupUriLoader(val context: Context) : McUriLoader<InputStream>() {

    override fun handles(model: Uri): Boolean {
        // Matches the "mc" scheme and Group2UriLoader's authority; no path or query parameter is
        // checked.
        return "mc" == model.scheme && Group2UriLoader.AUTHORITY == model.authority
    }

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // Keyed on the whole Uri, so models that differ in any query parameter are cached apart.
        return ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
            // A new interceptor for each fetcher, so a cancel flag set on one load never affects
            // another.
            val interceptor = DefaultGroupAvatarInterceptor()

            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                try {
                    // get() blocks until the group is found; a failed lookup jumps to the outer
                    // catch and skips the fallback.
                    val info = interceptor.fetchDataSource(context, model).get()
                    interceptor.onDataFetchSuccess(context, model, info)
                    // Only drawing errors reach the fallback; by then the group is known, so its
                    // name can be used.
                    val stream = try {
                        interceptor.fetchDataStream(priority, context, model, info, options)
                    } catch (e: Exception) {
                        interceptor.fetchErrorStream(priority, context, model, info, e)
                    }
                    callback.onDataReady(stream)
                } catch (e: Throwable) {
                    interceptor.onDataFetchFailed(context, model, e)
                    callback.onLoadFailed(Exception(e))
                }
            }

            override fun cleanup() = interceptor.cleanup()

            override fun cancel() = interceptor.onCancel()

            override fun getDataClass(): Class<InputStream> = InputStream::class.java

            // LOCAL because the picture is drawn on the device.
            override fun getDataSource(): DataSource = DataSource.LOCAL
        })
    }
}

/*
 * Hands an InputStream model straight to Glide as the loaded data, so a stream the caller already
 * holds goes through Glide's decode pipeline. buildLoadData pairs a fresh key with an anonymous
 * fetcher that delivers that same stream and closes it in cleanup. The nested Factory supplies a
 * new stateless loader each time Glide asks.
 */
package com.branoro.glide.model

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import org.apache.commons.io.IOUtils
import java.io.InputStream
import java.util.UUID

class PassThroughStreamLoader : ModelLoader<InputStream, InputStream> {

    override fun buildLoadData(model: InputStream, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The key is a random UUID because a raw stream has no identity, so no two loads share a
        // key.
        return LoadData(ObjectKey(UUID.randomUUID()), object : DataFetcher<InputStream> {
            // Delivers the model itself on the calling thread; priority plays no part because
            // nothing is fetched.
            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                callback.onDataReady(model)
            }

            override fun cleanup() {
                // Closing here means each stream serves a single load.
                IOUtils.closeQuietly(model)
            }

            override fun cancel() {
            }

            override fun getDataClass(): Class<InputStream> = InputStream::class.java

            override fun getDataSource(): DataSource = DataSource.REMOTE
        })
    }

    /**
     * Accepts every stream, so this loader claims any InputStream model it is registered for.
     */
    override fun handles(model: InputStream): Boolean = true

    companion object {
        class Factory : ModelLoaderFactory<InputStream, InputStream> {

            /**
             * multiFactory is unused; the loader needs no other loaders.
             */
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<InputStream, InputStream> = PassThroughStreamLoader()

            override fun teardown() {

            }
        }
    }
}

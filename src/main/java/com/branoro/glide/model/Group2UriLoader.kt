/*
 * Routes URIs with scheme mc and authority group to Group2UriFetcher, keyed by the full URI. A
 * companion Factory builds the loader on the application Context.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class Group2UriLoader(val context: Context) : McUriLoader<InputStream>() {
    companion object {
        const val AUTHORITY = "group"

        class Factory(val context: Context) : ModelLoaderFactory<Uri, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
                return Group2UriLoader(context.applicationContext)
            }

            override fun teardown() {
            }
        }
    }

    override fun handles(model: Uri): Boolean {
        return "mc" == model.scheme && AUTHORITY == model.authority
    }

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // Each request gets a new fetcher, because every fetcher holds its own future and stream.
        val fetcher = Group2UriFetcher(context, model, options)
        return ModelLoader.LoadData<InputStream>(ObjectKey(model), fetcher)
    }


}

/*
 * Claims only URIs with scheme "mc" and authority "sn", and gives each one its own SnUriFetcher.
 * The cache key is the whole URI, so URIs that differ in path or query parameters never share a
 * cached result. The Factory builds these loaders bound to the application context.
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

class SnUriLoader(private val context: Context) : McUriLoader<InputStream>() {

    /**
     * Both parts must match exactly: a URI with scheme "mc" and any other authority is left to
     * other loaders.
     */
    override fun handles(model: Uri): Boolean = "mc" == model.scheme && AUTHORITY == model.authority

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(ObjectKey(model), SnUriFetcher(context, model, options))
    }

    companion object {
        const val AUTHORITY = "sn"

        class Factory(private val context: Context) : ModelLoaderFactory<Uri, InputStream> {

            /**
             * Passing the application context means the loader keeps no reference to the context
             * the factory was given.
             */
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> = SnUriLoader(context.applicationContext)

            override fun teardown() {

            }
        }
    }
}

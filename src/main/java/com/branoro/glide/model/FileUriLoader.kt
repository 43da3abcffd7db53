/*
 * Claims file and content URIs for Glide and builds a FileUriFetcher for each one, keyed by the
 * URI. The companion's Factory creates each loader on the application Context.
 */
package com.branoro.glide.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import java.util.Collections

class FileUriLoader(val context: Context) : ModelLoader<Uri, File> {
    companion object {
        /**
         * Only these two schemes are accepted, so an http URI or one with a null scheme makes
         * handles return false.
         */
        val SCHEMES: Set<String> = Collections.unmodifiableSet(setOf(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT))

        class Factory(val context: Context) : ModelLoaderFactory<Uri, File> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, File> {
                // The loader keeps the application Context, so the loader registry holds no
                // Activity.
                return FileUriLoader(context.applicationContext)
            }

            override fun teardown() {

            }
        }
    }

    override fun handles(uri: Uri): Boolean {
        return SCHEMES.contains(uri.scheme)
    }

    override fun buildLoadData(uri: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<File>? {
        val fetcher = FileUriFetcher(context, uri)
        return ModelLoader.LoadData(ObjectKey(uri), fetcher)
    }


}

/*
 * Fetches an image as a local file through Glide and reports each step to an ImageLoader.Callback.
 * loadImage calls onStart at once. On success the custom target reports a cache miss, full
 * progress, finish and success, in that order. On failure a request listener reports finish and
 * then failure. Every target is added to a list, so cancelAll can clear each one's request and
 * then empty the list.
 */
package com.drarezo.session.widget.biv.loader.glide

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.drarezo.session.widget.biv.loader.ImageLoader
import com.drarezo.session.widget.biv.loader.ImageOptions
import java.io.File

/** Fetches images with Glide, as files. */
class GlideImageLoader private constructor(private val context: Context) : ImageLoader {
    private val targets = mutableListOf<CustomTarget<File>>()

    override fun loadImage(context: Context, uri: Uri, options: ImageOptions?, callback: ImageLoader.Callback) {
        callback.onStart()
        val target = object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // Every success is reported as a cache miss with imageType 0, and progress goes
                // straight to 100, since no partial progress is tracked.
                callback.onCacheMiss(0, resource)
                callback.onProgress(100)
                callback.onFinish()
                callback.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {}

            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
        }
        targets.add(target)
        // The request is bound to the application context kept since with(), so it follows the
        // application lifecycle rather than a screen's.
        var request = Glide.with(this.context).asFile().load(uri)
        // Options are applied on top of the plain request; with null options Glide's defaults
        // hold.
        if (options != null) request = request.apply(options.requestOptions)
        request.listener(object : RequestListener<File> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>, isFirstResource: Boolean): Boolean {
                callback.onFinish()
                callback.onFail(e)
                // Returning false lets Glide go on to the target's onLoadFailed, which does
                // nothing, so this listener alone reports the failure.
                return false
            }

            // Returning false lets the target's onResourceReady deliver the file and report
            // success.
            override fun onResourceReady(resource: File, model: Any, target: Target<File>?, dataSource: DataSource, isFirstResource: Boolean) = false
        }).into(target)
    }

    override fun cancelAll() {
        // Clearing through Glide cancels a pending request and releases a finished one's target.
        targets.forEach { Glide.with(context).clear(it) }
        targets.clear()
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = GlideImageLoader(context.applicationContext)
    }
}

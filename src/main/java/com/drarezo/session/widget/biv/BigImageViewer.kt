/*
 * Holds the one image loader every BigImageView fetches through; initialize must run first, or
 * imageLoader throws IllegalStateException.
 */
package com.drarezo.session.widget.biv

import com.drarezo.session.widget.biv.loader.ImageLoader

/** The image loader every BigImageView uses. */
object BigImageViewer {
    private var loader: ImageLoader? = null

    @JvmStatic
    fun initialize(imageLoader: ImageLoader) {
        loader = imageLoader
    }

    @JvmStatic
    fun imageLoader(): ImageLoader = loader ?: throw IllegalStateException("BigImageViewer is not initialized")
}

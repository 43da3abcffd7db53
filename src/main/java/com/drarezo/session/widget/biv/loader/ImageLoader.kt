package com.drarezo.session.widget.biv.loader

import android.content.Context
import android.net.Uri
import java.io.File

/** Fetches the file of an image for a BigImageView and reports how it went. */
interface ImageLoader {
    interface Callback {
        fun onCacheHit(imageType: Int, image: File?)
        fun onCacheMiss(imageType: Int, image: File?)
        fun onStart()
        fun onProgress(progress: Int)
        fun onFinish()
        fun onSuccess(image: File?)
        fun onFail(error: Exception?)
    }

    fun loadImage(context: Context, uri: Uri, options: ImageOptions?, callback: Callback)

    fun cancelAll()
}

package com.drarezo.session.widget.biv.loader

import com.bumptech.glide.load.Option
import com.bumptech.glide.request.RequestOptions

/** Options for the image loader, such as which chat message an image belongs to. */
class ImageOptions {
    val requestOptions = RequestOptions()

    fun <T : Any> set(option: Option<T>, value: T): ImageOptions {
        requestOptions.set(option, value)
        return this
    }
}

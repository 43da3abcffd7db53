package com.branoro.glide.decoder

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

/**
 * Hands a loaded object (user info, file state) to its target as it is.
 */
class PassThroughDecoder<T : Any> : ResourceDecoder<T, T> {
    override fun handles(source: T, options: Options): Boolean = true

    override fun decode(source: T, width: Int, height: Int, options: Options): Resource<T> = SimpleResource(source)
}

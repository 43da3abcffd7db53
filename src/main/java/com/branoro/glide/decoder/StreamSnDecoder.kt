/*
 * Reads an InputStream fully as UTF-8 JSON text and parses it with Gson into a ServiceInfo, which
 * is returned to Glide wrapped in a SimpleResource.
 */
package com.branoro.glide.decoder

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.google.gson.Gson
import com.branoro.serviceno.info.ServiceInfo
import org.apache.commons.io.IOUtils
import java.io.InputStream

class StreamSnDecoder : ResourceDecoder<InputStream, ServiceInfo> {
    override fun handles(source: InputStream, options: Options): Boolean {
        return true
    }

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<ServiceInfo>? {
        // Any exception from reading, parsing or wrapping is caught here, so the decoder returns
        // null instead of throwing and Glide sees no decoded resource.
        return runCatching {
            val json = IOUtils.toString(source, "UTF-8")
            val info = Gson().fromJson(json, ServiceInfo::class.java)
            SimpleResource<ServiceInfo>(info)
        }.getOrNull()
    }
}

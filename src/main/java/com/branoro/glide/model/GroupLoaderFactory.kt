/*
 * Builds the group InputStream loader whose class name comes from a string fetched through
 * StringUtils under the name group_uri_loader. That class is constructed by reflection through its
 * Context constructor and given the application Context.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.drarezo.util.StringUtils
import java.io.InputStream

class GroupLoaderFactory(val context: Context) : ModelLoaderFactory<Uri, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
        return try {
            val groupUriLoader = StringUtils.getStringByName(context, "group_uri_loader")
            val aClass = Class.forName(groupUriLoader)
            val constructor = aClass.getConstructor(Context::class.java)
            constructor.newInstance(context.applicationContext) as ModelLoader<Uri, InputStream>
        } catch (e: Exception) {
            GroupUriLoader(context.applicationContext)
        }
    }

    override fun teardown() {

    }
}

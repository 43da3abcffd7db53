package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.branoro.core.impl.Organization
import com.branoro.glide.FileCacheUtils
import com.branoro.glide.McUri
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import java.io.InputStream

/**
 * mc://user?uid=&appkey= : the user's photo, or a text avatar of the name when there is none.
 */
class UserUriLoader(val context: Context) : McUriLoader<InputStream>() {

    override fun handles(model: Uri): Boolean {
        return McUri.SCHEME == model.scheme && McUri.USER == model.authority && model.pathSegments.isEmpty()
    }

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
            // Set only on the photo path. It stays null for text avatars, which makes cleanup and
            // cancel do nothing.
            var httpFetcher: OkHttpStreamFetcher? = null

            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                try {
                    val user = loadUser(context, model)
                    val photo = user.photo
                    // Any photo starting with http, https included, is downloaded. An empty or
                    // missing value, or any other value such as a local path, falls back to the
                    // text avatar.
                    if (!photo.isNullOrEmpty() && photo.startsWith("http")) {
                        httpFetcher = OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), GlideUrl(photo), options)
                        callback.onDataReady(httpFetcher!!.loadData(priority))
                    } else {
                        callback.onDataReady(FileCacheUtils.bitmapToStream(FileCacheUtils.getTextBitmap(context, user, FileCacheUtils.SIZE)))
                    }
                } catch (e: Exception) {
                    callback.onLoadFailed(e)
                }
            }

            override fun cleanup() {
                httpFetcher?.cleanup()
            }

            override fun cancel() {
                httpFetcher?.cancel()
            }

            override fun getDataClass(): Class<InputStream> = InputStream::class.java

            override fun getDataSource(): DataSource = DataSource.REMOTE
        })
    }

    class Factory(val context: Context) : ModelLoaderFactory<Uri, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> = UserUriLoader(context.applicationContext)

        override fun teardown() {
        }
    }

    companion object {
        /**
         * The organisation's user named by the model's uid, appkey and optional deptid.
         */
        @JvmStatic
        fun loadUser(context: Context, model: Uri): OrganizationUser {
            // Throws IllegalArgumentException when uid is absent, which loadData then reports as a
            // failed load.
            val uid = requireNotNull(model.getQueryParameter("uid")) { "uid can not be null" }
            val appkey = model.getQueryParameter("appkey")
            val deptId = model.getQueryParameter("deptid")
            val organization = Organization.getInstance(context)
            val user = if (deptId == null) organization.getUser(OrgRequestHeaderBuilder.min(), uid, appkey)
            else organization.getUser(OrgRequestHeaderBuilder.min(), uid, appkey, deptId)
            // Blocks the calling thread until the first user is emitted; an error or an empty
            // stream surfaces as an exception here.
            return user.blockingFirst()
        }
    }
}

package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.branoro.glide.McUri
import com.branoro.model.OrganizationUser

/**
 * mc://user/get?uid=&appkey=[&deptid=] : the user's organisation record.
 */
class UserInfoLoader(val context: Context) : McUriLoader<OrganizationUser>() {

    override fun handles(model: Uri): Boolean {
        // Only the last path segment is compared, so any path ending in the get segment matches
        // once the scheme and authority agree. UserUriLoader takes the same authority when there
        // is no path.
        return McUri.SCHEME == model.scheme && McUri.USER == model.authority && McUri.PATH_GET == model.lastPathSegment
    }

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<OrganizationUser>? {
        // The whole URI is the key, so the same query parameters hit the same cached user.
        return ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<OrganizationUser> {
            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in OrganizationUser>) {
                try {
                    callback.onDataReady(UserUriLoader.loadUser(context, model))
                } catch (e: Exception) {
                    // A missing uid or a failed or empty lookup ends here as a load failure.
                    callback.onLoadFailed(e)
                }
            }

            override fun cleanup() {
            }

            // Nothing to stop: once started, the blocking lookup runs to its end.
            override fun cancel() {
            }

            override fun getDataClass(): Class<OrganizationUser> = OrganizationUser::class.java

            override fun getDataSource(): DataSource = DataSource.REMOTE
        })
    }

    class Factory(val context: Context) : ModelLoaderFactory<Uri, OrganizationUser> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, OrganizationUser> = UserInfoLoader(context.applicationContext)

        override fun teardown() {
        }
    }
}

/*
 * Routes URIs with scheme mc and authority dept to DeptUriFetcher, and the nested Factory builds a
 * loader bound to the given Context. The cache key is the whole URI, so URIs that differ only in
 * their deptid are cached separately.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.branoro.model.OrganizationDepart

class DeptUriLoader(val context: Context) : McUriLoader<OrganizationDepart>() {
    companion object {
        const val AUTHORITY = "dept"
    }

    override fun handles(model: Uri): Boolean {
        return "mc" == model.scheme && AUTHORITY == model.authority
    }

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<OrganizationDepart>? {
        return ModelLoader.LoadData<OrganizationDepart>(ObjectKey(model), DeptUriFetcher(context, model, options))
    }

    class Factory(val context: Context) : ModelLoaderFactory<Uri, OrganizationDepart> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, OrganizationDepart> {
            return DeptUriLoader(context)
        }

        override fun teardown() {

        }
    }


}

/*
 * Lets other processes read the signed-in user's summary, user detail and app key from MucSdk
 * through ContentProvider.call, and gives callers companion helpers that make those calls. A
 * helper such as getUserInfo finds the provider authority through contentUri, calls the matching
 * method name through the ContentResolver, and reads the value from the returned Bundle under the
 * same key the provider wrote it with. On the caller side, any failure is logged and the helper
 * returns null. The query, insert, update and delete methods throw, and getType returns null.
 */
package com.drarezo.muc.api

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.drarezo.log.MLog
import com.drarezo.muc.api.model.UserDetail
import com.drarezo.muc.api.model.UserInfo

class MucContentProvider : ContentProvider() {
    private var mUri: Uri? = null

    /**
     * Reads the authority declared for this provider from the package manager, so the URI follows
     * the manifest entry rather than a built-in string; a lookup failure is logged and gives null.
     */
    private fun queryAuthority(context: Context): String? {
        try {
            val component = ComponentName(context, MucContentProvider::class.java.name)
            val info: ProviderInfo? = context.packageManager?.getProviderInfo(component, 0)
            return info?.authority
        } catch (e: Exception) {
            MLog.e(e)
        }
        return null
    }

    override fun onCreate(): Boolean {
        // With no context or no resolvable authority, onCreate reports failure by returning false.
        val authority = context?.let { queryAuthority(it) } ?: return false
        if (mUri == null) {
            mUri = Uri.parse("content://$authority")
        }
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Sets this class's loader on the incoming extras so any Parcelables in them can be
        // unmarshalled.
        extras?.classLoader = MucContentProvider::class.java.classLoader
        when (method) {
            METHOD_GET_USER_INFO -> {
                val b = Bundle()
                // The key is the simple class name, and getUserInfo in the companion reads it back
                // with the same key; renaming UserInfo changes both sides together.
                b.putParcelable(UserInfo::class.java.simpleName, MucSdk.getInstance().loginInfo.userInfo)
                return b
            }
            METHOD_GET_USER_DETAIL -> {
                val b = Bundle()
                b.putParcelable(UserDetail::class.java.simpleName, MucSdk.getInstance().userInfo)
                return b
            }
            METHOD_GET_APPKEY -> {
                val b = Bundle()
                b.putString("appkey", MucSdk.getInstance().option.appKey)
                return b
            }
            else -> return super.call(method, arg, extras)
        }
    }

    /**
     * Only call() is served; the row-based methods of the ContentProvider API throw.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    companion object {
        const val METHOD_GET_USER_INFO = "getUserInfo"
        const val METHOD_GET_USER_DETAIL = "getUserDetail"
        const val METHOD_GET_APPKEY = "getAppkey"

        fun contentUri(context: Context): Uri {
            try {
                val component = ComponentName(context, MucContentProvider::class.java.name)
                val info: ProviderInfo? = context.packageManager?.getProviderInfo(component, 0)
                if (info != null) {
                    return Uri.parse("content://${info.authority}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Uri.parse("content://" + context.packageName + "." + MucContentProvider::class.java.name)
        }

        /**
         * Shared by the three getters. It catches every Throwable, including an unknown authority
         * or a remote failure, logs it and returns null, so callers see null instead of an
         * exception.
         */
        private fun call(context: Context, method: String, arg: String?, extras: Bundle?): Bundle? {
            try {
                val uri = contentUri(context)
                val bundle = context.contentResolver.call(uri, method, arg, extras)
                if (bundle != null) {
                    // Sets a class loader from the model package so getParcelable can rebuild
                    // UserInfo and UserDetail from the returned bundle.
                    bundle.classLoader = UserInfo::class.java.classLoader
                    return bundle
                }
            } catch (throwable: Throwable) {
                MLog.e(throwable)
            }

            return null
        }

        fun getUserInfo(context: Context): UserInfo? {
            val bundle = call(context, METHOD_GET_USER_INFO, null, null)
            return bundle?.getParcelable(UserInfo::class.java.simpleName)
        }

        fun getUserDetail(context: Context): UserDetail? {
            val bundle = call(context, METHOD_GET_USER_DETAIL, null, null)
            return bundle?.getParcelable(UserDetail::class.java.simpleName)
        }

        /**
         * Returns null when the call fails or when the provider put no appkey entry in the bundle.
         */
        fun getAppkey(context: Context): String? {
            val bundle = call(context, METHOD_GET_APPKEY, null, null)
            return bundle?.getString("appkey")
        }
    }
}

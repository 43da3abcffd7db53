/*
 * Tracks whether the app is in the foreground or background by handling lifecycle method names
 * passed to call(), and reports the changes to the application object when it implements
 * AppLifecycleListener. A "start" call raises a count of started activities and a "stop" call
 * lowers it. The transition to or from zero fires onAppForeground or onAppBackground with the time
 * spent in the other state. "create" fires onAppStartup once per provider instance. "save" and
 * "restore" keep a Bundle in this provider's memory that any caller can merge into or read.
 */
package com.drarezo.lifecycle

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.drarezo.log.MLog
import app.lifecycle.AppLifecycleListener

class McLifecycleProvider : ContentProvider() {
    /**
     * Parsed in onCreate from the authority that the package manager reports for this provider,
     * and set only while it is still null.
     */
    var mUri: Uri? = null
    /**
     * Shared store for "save" and "restore", and also the non-null marker that "isAppBackground"
     * returns.
     */
    var mBundle: Bundle = Bundle()
    /**
     * Wall-clock time of the last move to the foreground; 0 until the first "start".
     */
    var appResumedTimestamp: Long = 0
    var appBackgroundTimestamp: Long = 0
    private var startupNotified = false
    /**
     * Count of "start" calls minus "stop" calls; 0 means no activity is started.
     */
    private var numStarted = 0
    /**
     * Looks up this class's provider entry in the manifest through the package manager; any
     * exception is logged and yields null.
     */
    private fun queryAuthority(context: Context): String? {
        try {
            val componentName = ComponentName(context, McLifecycleProvider::class.java.name)
            val packageManager = context.packageManager
            return packageManager?.getProviderInfo(
                componentName,
                0
            )?.authority
        } catch (e: Exception) {
            MLog.e(e)
        }
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    /**
     * Returns true only when an authority was found, so a lookup failure reports the provider as
     * not created.
     */
    override fun onCreate(): Boolean {
        context?.let {
            queryAuthority(it)?.let { authority ->
                if (mUri == null) {
                    mUri = Uri.parse("content://$authority")
                }
                return true
            }
        }
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException("Not implement in McLifecycle")
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // If the application class does not implement AppLifecycleListener, every method returns null
        // and no counter changes.
        if (context?.applicationContext !is AppLifecycleListener) {
            return null
        }
        // Unknown method names fall through and return null.
        when (method) {
            METHOD_ACTIVITY_CREATE -> {
                if (!startupNotified) {
                    startupNotified = true
                    (context?.applicationContext as AppLifecycleListener).onAppStartup()
                }
            }
            METHOD_ACTIVITY_START -> {
                // Only the first start from zero counts as entering the foreground, e.g. a
                // background stamp taken 5000 ms earlier gives onAppForeground(arg, 5000); later
                // starts only raise the count.
                if (numStarted == 0) {
                    appResumedTimestamp = System.currentTimeMillis()
                    (context?.applicationContext as AppLifecycleListener).onAppForeground(
                        arg!!,
                        if (appBackgroundTimestamp > 0) System.currentTimeMillis() - appBackgroundTimestamp else 0
                    )
                }
                numStarted++
            }
            METHOD_ACTIVITY_STOP -> {
                --numStarted
                // With two started activities, the first stop leaves 1 and does nothing; the
                // second reaches 0 and reports the time since appResumedTimestamp.
                if (numStarted == 0) {
                    appBackgroundTimestamp = System.currentTimeMillis()
                    (context?.applicationContext as AppLifecycleListener).onAppBackground(
                        if (appResumedTimestamp > 0) System.currentTimeMillis() - appResumedTimestamp else 0
                    )
                }
            }
            // Callers tell foreground from background by whether the result is null.
            METHOD_IS_APP_BACKGROUND -> if (numStarted == 0) return mBundle
            METHOD_RESTORE -> return mBundle
            // putAll overwrites existing keys, and null extras are ignored.
            METHOD_SAVE -> extras?.let {
                mBundle.putAll(it)
            }
        }
        return null
    }

    companion object {
        const val METHOD_ACTIVITY_CREATE = "create"
        const val METHOD_ACTIVITY_START = "start"
        const val METHOD_ACTIVITY_STOP = "stop"
        const val METHOD_IS_APP_BACKGROUND = "isAppBackground"
        const val METHOD_RESTORE = "restore"
        const val METHOD_SAVE = "save"
    }
}

/*
 * Callback that reports whether an update check found a newer version.
 */
package com.drarezo.main

interface AppCheckUpdateCallback {
    fun onSuccess(hasNewVersion: Boolean)
}

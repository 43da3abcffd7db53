package com.drarezo.plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Hands an action to the app that serves schema://host/path, the data as extras; nothing happens when none does. */
object RouterSupport {
    fun dispatch(activity: Activity, schema: String, host: String, path: String, data: Map<String, Any?>) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(schema).authority(host).path(path).build())
        data.forEach { (key, value) -> intent.putExtra(key, value?.toString()) }
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}

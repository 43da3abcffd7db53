package com.branoro.oss.db

import android.content.Context

/**
 * The object-store (OSS) client's local store, kept on the application context.
 */
class OssRepository(context: Context) {
    val context: Context = context.applicationContext ?: context
}

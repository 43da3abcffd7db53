/*
 * Creates OkHttp client builders that share one lazily created ConnectionPool and Dispatcher, so
 * every client built here reuses the same connections and threads.
 */
package com.drarezo.http.core

import kotlin.jvm.JvmStatic
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object OkHttpClientFactory {
    @JvmStatic
    fun createClientBuilder(): OkHttpClient.Builder {
        // The flag is read on each call, so builders created after it changes use the other base.
        return if (useSafeClient) {
            OkHttpClient.Builder().connectionPool(connectionPool).dispatcher(dispatcher)
        } else {
            UnsafeOkHttpClient.getUnsafeOkHttpClientBuilder().connectionPool(connectionPool).dispatcher(dispatcher)
        }
    }

    // false 时使用 UnsafeOkHttpClient
    var useSafeClient = true

    val connectionPool by lazy { ConnectionPool() }

    val dispatcher by lazy { Dispatcher() }
}

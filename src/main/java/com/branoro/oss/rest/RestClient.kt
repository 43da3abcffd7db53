/*
 * Holds a single shared client with two RestApi instances built from the same interface. restApi
 * targets the configured rest URL, and tranApi targets the transfer URL. Each is built on first
 * read with a new OkHttp client builder and Gson, then cached.
 */
package com.branoro.oss.rest

import com.google.gson.Gson
import com.drarezo.http.core.OkHttpClientFactory
import app.eventbus.network.service.ServiceBuilder
import app.module.oss.config.AppConfig

class RestClient {
    companion object {
        /**
         * Lazy initialization is synchronized, so every caller gets the same object.
         */
        val instance: RestClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RestClient()
        }
    }

    private var _restApi: RestApi? = null
    private var _tranApi: RestApi? = null

    val restApi: RestApi
        get() {
            var api = _restApi
            if (api == null) {
                // The base URL is read from AppConfig only at this point, so a later config change
                // does not reach an API that is already built.
                api = ServiceBuilder.Builder()
                    .baseUrl(AppConfig.ossConfig.restUrl)
                    .client(OkHttpClientFactory.createClientBuilder())
                    .gson(Gson())
                    .debug(false)
                    .create(RestApi::class.java)
                _restApi = api
            }
            return api!!
        }


    val tranApi: RestApi
        get() {
            var api = _tranApi
            if (api == null) {
                // BasicNetwork sends part bodies through this API and makes all its other calls
                // through restApi.
                api = ServiceBuilder.Builder()
                    .baseUrl(AppConfig.ossConfig.transUrl)
                    .client(OkHttpClientFactory.createClientBuilder())
                    .gson(Gson())
                    .debug(false)
                    .create(RestApi::class.java)
                _tranApi = api
            }
            return api!!
        }


}

/*
 * Process-wide singleton that keeps an application context and a base URL, then builds one REST
 * client for MrmRestClient when getRestClient is first called. init must run before getRestClient
 * or either app key property, because those read the lateinit context and baseUrl!!.
 */
package com.drarezo.mrm.api

import android.content.Context
import app.eventbus.network.service.ServiceBuilder
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor
import com.drarezo.mrm.api.rest.MrmRestClient
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.StringUtils
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class MrmSdk private constructor() {

    private lateinit var mContext: Context
    private var baseUrl: String? = null
    private var restClient: MrmRestClient? = null

    /**
     * Looks up the string resource named group_assistant_app_key through StringUtils on each read,
     * using the context from init.
     */
    val groupAssistantAppKey: String
        get() = StringUtils.getStringByName(mContext, "group_assistant_app_key")

    val personAssistantAppKey: String
        get() = StringUtils.getStringByName(mContext, "person_assistant_app_key")

    fun init(context: Context, mrmBaseUrl: String) {
        mContext = context.applicationContext
        baseUrl = mrmBaseUrl
    }

    /**
     * Only the first call builds the client, so only that call's context reaches
     * LanguageInterceptor; later calls return the cached instance whatever context they pass.
     */
    fun getRestClient(context: Context): MrmRestClient {
        if (restClient == null) {
            val builder = OkHttpClientFactory.createClientBuilder()
                    .addInterceptor(MucRestInterceptor())
                    .addInterceptor(LanguageInterceptor(context))
            restClient = ServiceBuilder.Builder()
                    .client(builder)
                    .debug(false)
                    .baseUrl(baseUrl!!)
                    .create(MrmRestClient::class.java)
        }
        return restClient!!
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates one MrmSdk even when several threads ask for it at the same
         * moment.
         */
        private val instance: MrmSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MrmSdk() }

        @JvmStatic
        fun getLazyInstance(): MrmSdk = instance
    }
}

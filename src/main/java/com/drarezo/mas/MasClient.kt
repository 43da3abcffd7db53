/*
 * Declares a Retrofit API whose calls return RxJava Observables of raw JSON, plus one shared
 * instance built lazily on first use. That instance's HTTP client carries MucRestInterceptor, and
 * its base URL comes from BuildConfigHelper.masApi(). Relative paths resolve against that base,
 * while the @Url overload uses the given full address instead.
 */
package com.drarezo.mas

import com.google.gson.JsonElement
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.BuildConfigHelper
import app.eventbus.network.service.ServiceBuilder
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MasClient {
    @GET("proxy")
    fun proxy(@QueryMap queryMap: Map<String, String>): Observable<JsonElement>

    /**
     * With encoded = true the path goes into the URL without percent-encoding, so "a/b" becomes
     * "restful/a/b" rather than "restful/a%2Fb".
     */
    @GET("restful/{path}")
    fun restful( @Path(encoded = true, value = "path") path:String,@QueryMap queryMap: Map<String, String>): Observable<JsonElement>

    /**
     * 使用完整地址请求
     */
    @GET
    fun proxy(@Url url:String,@QueryMap queryMap: Map<String, String>): Observable<JsonElement>

    companion object {
        // SYNCHRONIZED makes concurrent first calls share a single built client.
        val MAS: MasClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val b =  OkHttpClientFactory.createClientBuilder().addInterceptor(MucRestInterceptor())
            ServiceBuilder.Builder().baseUrl(BuildConfigHelper.masApi())
                    .client(b)
                    .create(MasClient::class.java)
        }
    }
}

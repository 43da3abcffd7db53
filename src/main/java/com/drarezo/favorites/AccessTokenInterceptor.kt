/*
 * Adds an accessToken header to each outgoing OkHttp request that lacks one, using the token from
 * WebAidlManger's application interface; if fetching it throws, the error is logged and the
 * request proceeds unchanged.
 */
package com.drarezo.favorites

import android.text.TextUtils
import com.drarezo.log.MLog
import com.branoro.web.WebAidlManger
import okhttp3.Interceptor
import okhttp3.Response

object AccessTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        try {
            // A header the caller already set is kept, so the header is never added twice.
            if (request.header("accessToken") == null) {
                WebAidlManger.getInterface().iApplication?.accessToken?.let { accessToken ->
                    if (!TextUtils.isEmpty(accessToken)) {
                        request = request.newBuilder()
                                .addHeader("accessToken", accessToken)
                                .build()
                    }
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
        return chain.proceed(request)
    }
}

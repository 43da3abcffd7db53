package com.drarezo.biz.mip

import com.drarezo.muc.api.MucSdk
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs MIP requests with the MUC login: access token, user and employee ids, app key.
 */
class MipRestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val token = MucSdk.accessToken()
        if (!token.isNullOrEmpty()) {
            builder.header("accessToken", token).header("uid", MucSdk.uid()).header("empId", MucSdk.empId())
        }
        builder.header("appKey", MucSdk.appKey())
        return chain.proceed(builder.build())
    }
}

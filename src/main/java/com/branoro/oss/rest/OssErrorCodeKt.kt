@file:JvmName("OssErrorCodeKt")

package com.branoro.oss.rest

import retrofit2.Call
import retrofit2.Response

/**
 * The code for a rejected temporary credential or request signature.
 */
const val AUTH_ERROR = "401"

// Executes the call and throws ServerException when the body is an unsuccessful BaseResult
fun <T> Call<T>.executeWithBaseResult(): Response<T> {
    val response = execute()
    val body = response.body()
    if (body is BaseResult<*>) {
        if (!body.isSuccess()) {
            throw ServerException(body)
        }
    }
    return response
}

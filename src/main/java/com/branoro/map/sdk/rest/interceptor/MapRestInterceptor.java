/*
 * OkHttp interceptor that rebuilds each outgoing request with accessToken and appKey headers taken
 * from MapSDK, then passes it on down the chain.
 */
package com.branoro.map.sdk.rest.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs MAM requests in with the MAM access token and names the app they come from.
 */
public class MapRestInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // A header is added only when its value is neither null nor empty, so a request sent
        // before sign-in goes out without accessToken.
        if (!TextUtils.isEmpty(MapSDK.getAccessToken())) {
            builder.header("accessToken", MapSDK.getAccessToken());
        }
        if (!TextUtils.isEmpty(MapSDK.getBaseAppKey())) {
            builder.header("appKey", MapSDK.getBaseAppKey());
        }
        return chain.proceed(builder.build());
    }
}

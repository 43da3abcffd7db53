/*
 * OkHttp interceptor that adds the stored access token to every request it sees.
 */
package com.branoro.liteavlib.rest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.util.MMKVExtension;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the access token stored under "MucToken" before the live screen starts. */
public class TokenInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The token is read on every request, so a changed token applies from the next call. An
        // absent or empty value sends the request without the header, and header() replaces any
        // accessToken header already set.
        String token = MMKVExtension.Companion.defaultMMKV().getString("MucToken", null);
        if (!TextUtils.isEmpty(token)) {
            builder.header("accessToken", token);
        }
        return chain.proceed(builder.build());
    }
}

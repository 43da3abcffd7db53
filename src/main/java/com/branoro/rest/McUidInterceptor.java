/*
 * OkHttp interceptor that copies the current MucSdk uid into a "uid" header on each request before
 * passing it down the chain.
 */
package com.branoro.rest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.muc.api.MucSdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the signed-in MUC user on every request ("uid" header).
 */
public class McUidInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String uid = MucSdk.uid();
        // With a null or empty uid the request goes on unchanged. header() replaces any existing
        // uid header instead of adding a second one.
        if (!TextUtils.isEmpty(uid)) {
            builder.header("uid", uid);
        }
        return chain.proceed(builder.build());
    }
}

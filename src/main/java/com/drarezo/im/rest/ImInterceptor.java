/*
 * An OkHttp interceptor that adds the app key to each outgoing request and, once a user profile
 * exists, that user's token and name.
 */
package com.drarezo.im.rest;

import androidx.annotation.NonNull;

import com.drarezo.im.api.MIMClient;

import java.io.IOException;

import app.im.connection.ImConnectionManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the logged-in user's credentials to each IMM REST request.
 */
public class ImInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().header("appKey", MIMClient.getAppKey());
        // Before login the profile is null, so requests carry only appKey. header() replaces any
        // existing value under the same name.
        if (ImConnectionManager.getInstance().userProfile != null) {
            builder.header("accessToken", ImConnectionManager.getInstance().requireUserProfile().getToken())
                    .header("uid", MIMClient.getUsername());
        }
        return chain.proceed(builder.build());
    }
}

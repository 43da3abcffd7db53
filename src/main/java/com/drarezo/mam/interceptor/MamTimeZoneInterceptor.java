package com.drarezo.mam.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the MAM server the device's time zone.
 */
public class MamTimeZoneInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("timeZone", TimeZone.getDefault().getID()).build());
    }
}

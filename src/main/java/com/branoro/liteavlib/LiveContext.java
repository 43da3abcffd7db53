/*
 * Contract an embedding app implements to give this module its application Context, OkHttp
 * interceptors and the values returned by getLastName and getLastUid, all declared non-null.
 */
package com.branoro.liteavlib;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import okhttp3.Interceptor;

public interface LiveContext {
    @NonNull List<Interceptor> getInterceptors();

    @NonNull Context getApplicationContext();

    @NonNull String getLastName();

    @NonNull String getLastUid();
}

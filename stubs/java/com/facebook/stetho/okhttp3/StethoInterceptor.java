// Stand-in for com.facebook.stetho.okhttp3.StethoInterceptor (Stetho, not served): with no DevTools host the
// network interceptor passes each request through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

package com.drarezo.filedownloader.http;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the response headers of each download (X-Md5, Content-Length...) by URL, so the download
 * that last answered, or last finished, can be asked for them.
 */
public class Md5Interceptor implements Interceptor {
    private static final Map<String, Headers> HEADERS = new ConcurrentHashMap<>();
    private static volatile String lastUrl;

    public Md5Interceptor(Context context) {
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        HEADERS.put(url, response.headers());
        lastUrl = url;
        return response;
    }

    /**
     * A header of the download that last answered or finished; null when there is none.
     */
    public String getHeader(String name) {
        String url = lastUrl;
        Headers headers = url == null ? null : HEADERS.get(url);
        return headers == null ? null : headers.get(name);
    }

    /**
     * The download of url finished: its headers are the ones read from now on.
     */
    public static void onDownloadCompleted(String url) {
        if (url != null && HEADERS.containsKey(url)) {
            lastUrl = url;
        }
    }
}

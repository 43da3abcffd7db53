/*
 * Fetches a GlideUrl through OkHttp. It builds a request from the URL string and its headers, runs
 * it with a blocking execute on the caller's thread, checks the status and, if asked, the content
 * type, and wraps the body with its declared length. The call is kept in a volatile field so
 * cancel from another thread reaches it. The body and the stream are kept so cleanup can close
 * them, including after a failed check. Callers run loadData, then cleanup; cancel has effect only
 * once a call exists.
 */
package com.branoro.glide.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a GlideUrl with OkHttp. Besides the callback form, other fetchers call loadData
 * directly to get the stream on their own thread.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    public final Call.Factory client;
    public final GlideUrl url;
    public final Options options;
    public InputStream stream;
    public ResponseBody responseBody;
    /**
     * Volatile because cancel reads it on a thread other than the one running loadData.
     */
    public volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url, Options options) {
        this.client = client;
        this.url = url;
        this.options = options;
    }

    public InputStream loadData(Priority priority) throws IOException {
        return loadData(priority, false);
    }

    /**
     * @param imageOnly when true, an answer whose content type is not an image fails too
     */
    public InputStream loadData(Priority priority, boolean imageOnly) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        call = client.newCall(requestBuilder.build());
        // options may be null for direct callers; the TIMEOUT option is in milliseconds and is set
        // on call.timeout(), which limits the whole call.
        Integer timeout = options == null ? null : options.get(HttpGlideUrlLoader.TIMEOUT);
        if (timeout != null) {
            call.timeout().timeout(timeout, TimeUnit.MILLISECONDS);
        }
        // Blocks the calling thread until the headers arrive or the call fails.
        Response response = call.execute();
        // Stored before the status check so cleanup still closes the body when the check below
        // throws.
        responseBody = response.body();
        if (!response.isSuccessful() || responseBody == null) {
            // A non-2xx status or a missing body throws HttpException carrying the response code.
            throw new HttpException(response.message(), response.code());
        }
        MediaType type = responseBody.contentType();
        // Example: "image/png" has type "image" and passes; "text/html" or no content type fails
        // when imageOnly is true.
        if (imageOnly && (type == null || !"image".equals(type.type()))) {
            throw new HttpException("Not an image: " + type, response.code());
        }
        // contentLength is -1 when the server gives no length.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
        return stream;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // The callback form never asks for imageOnly.
            callback.onDataReady(loadData(priority));
        } catch (IOException e) {
            // Glide's HttpException is an IOException, so status and content-type failures also
            // arrive here.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            // The stream is closed before the body; both stay null if loadData failed before
            // setting them.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {
        // Read into a local once so a second read of the volatile cannot return a different call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}

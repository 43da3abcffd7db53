/*
 * Lets Glide fetch GlideUrl models through an OkHttp Call.Factory. The factory gives every loader
 * it builds one client for the whole process. Each load gets a new OkHttpStreamFetcher over that
 * client, the URL and the request options. Other code reaches the same client through
 * getInternalClient, so all of these requests share it.
 */
package com.branoro.glide.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Loads GlideUrls with OkHttp instead of HttpURLConnection; the app's own fetchers share the client.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    public final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, so this loader claims each URL of the model type it is
        // registered for.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the cache key; width and height play no part in the load.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model, options));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created lazily by getInternalClient and never replaced. It is volatile so that the
         * second null check sees a client another thread has already published.
         */
        private static volatile Call.Factory internalClient;

        public static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(getInternalClient());
        }

        /**
         * Does nothing, so the shared client outlives the factory.
         */
        @Override
        public void teardown() {
        }
    }
}

/*
 * Assembles a Retrofit service from optional settings gathered by a fluent Builder. Each create
 * call combines them into a new OkHttp client and a new Retrofit instance.
 */
package app.eventbus.network.service;

import com.drarezo.log.MLog;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds a Retrofit REST client: JSON through Gson, calls as RxJava 2 Observables. */
public final class ServiceBuilder {

    private ServiceBuilder() {
    }

    public static final class Builder {
        private OkHttpClient.Builder client;
        private String baseUrl;
        private Gson gson;
        private boolean debug;

        public Builder client(OkHttpClient.Builder client) {
            this.client = client;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder gson(Gson gson) {
            this.gson = gson;
            return this;
        }

        /** When set, each call and its reply status are logged. */
        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public <T> T create(Class<T> service) {
            // build() followed by newBuilder() copies the caller's settings. The debug interceptor
            // therefore goes on the copy, and the caller's builder is left unchanged; with no
            // builder, a default client is used.
            OkHttpClient.Builder clientBuilder = client != null ? client.build().newBuilder() : new OkHttpClient.Builder();
            if (debug) {
                // Logs the method and url before the call and the status code after it, then
                // passes the response on unchanged.
                clientBuilder.addInterceptor(chain -> {
                    Request request = chain.request();
                    MLog.d("--> %s %s", request.method(), request.url());
                    Response response = chain.proceed(request);
                    MLog.d("<-- %s %s", response.code(), request.url());
                    return response;
                });
            }
            // baseUrl must be set first, because Retrofit rejects a null url or a path without a
            // trailing slash. Without a custom Gson, the converter uses a default one.
            return new Retrofit.Builder()
                    .client(clientBuilder.build())
                    .baseUrl(baseUrl)
                    .addConverterFactory(gson != null ? GsonConverterFactory.create(gson) : GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(service);
        }
    }
}

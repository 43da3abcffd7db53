/*
 * Keeps one TeamBean whose TeamRestClient is built lazily on first use, with a 30-second read
 * timeout, against the base URL given when the instance was first created.
 */
package com.branoro.bean;

import androidx.annotation.NonNull;

import com.drarezo.http.core.OkHttpClientFactory;
import com.branoro.rest.TeamRestClient;

import app.eventbus.network.service.ServiceBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TeamBean {
    public static TeamBean instance;
    public String baseUrl;
    public TeamRestClient restClient;

    public TeamBean() {
    }

    public TeamBean(String url) {
        baseUrl = url;
    }

    /**
     * The url matters only on the first call; later calls return the existing instance whatever
     * url they pass.
     */
    public static TeamBean getInstance(@NonNull String url) {
        if (instance == null) {
            instance = new TeamBean(url);
        }
        return instance;
    }

    public TeamRestClient getRestClient() {
        // Created once per instance and reused after that.
        if (restClient == null) {
            OkHttpClient.Builder okhttpBuilder = OkHttpClientFactory
                    .createClientBuilder()
                    .readTimeout(30, TimeUnit.SECONDS);
            restClient = new ServiceBuilder.Builder()
                    .client(okhttpBuilder)
                    .baseUrl(baseUrl)
                    .create(TeamRestClient.class);
        }
        return restClient;
    }
}

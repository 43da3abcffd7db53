/* Stand-in for the unified push SDK (com.drarezo.push.core, not served): its settings. */
package com.drarezo.push.core;

import okhttp3.OkHttpClient;

/**
 * Settings that UnifiedPush reads by field. build hands back the builder's single object, so later
 * setter calls still change it.
 */
public class PushConfig {
    String url;
    String secret;
    String appKey;
    String channelId;
    OkHttpClient.Builder clientBuilder;

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setSecret(String secret) {
            config.secret = secret;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setOkHttpClientBuilder(OkHttpClient.Builder builder) {
            config.clientBuilder = builder;
            return this;
        }

        public Builder setChannelId(String channelId) {
            config.channelId = channelId;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}

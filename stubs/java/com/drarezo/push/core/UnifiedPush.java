/*
 * Stand-in for the unified push SDK (com.drarezo.push.core, not served; vendor push channels need
 * a device). The device token is a random id kept in preferences; register and unregister send it
 * with the user to the push server ("{url}register", "{url}unregister").
 */
package com.drarezo.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A single shared instance that initContext must set up first; until then getToken gives an empty
 * string and register and unregister send nothing. Afterwards each call posts JSON holding the
 * token, the appKey and the given key/value pairs to the url plus the path, and drops any failure.
 */
public class UnifiedPush {
    private static final UnifiedPush INSTANCE = new UnifiedPush();
    private PushConfig config;
    private SharedPreferences preferences;
    private OkHttpClient client;

    public static UnifiedPush getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context, PushConfig config) {
        this.config = config;
        this.preferences = context.getSharedPreferences("unified_push", Context.MODE_PRIVATE);
        this.client = (config.clientBuilder != null ? config.clientBuilder : new OkHttpClient.Builder()).build();
    }

    public String getToken() {
        if (preferences == null) {
            return "";
        }
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }

    public void register(String uid, String alias, String locale) {
        send("register", "uid", uid, "alias", alias, "locale", locale);
    }

    public void unRegister() {
        send("unregister");
    }

    private void send(String path, String... pairs) {
        if (config == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject().put("token", getToken()).put("appKey", config.appKey);
            for (int i = 0; i < pairs.length; i += 2) {
                body.put(pairs[i], pairs[i + 1]);
            }
            Request request = new Request.Builder().url(config.url + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, java.io.IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                    response.close();
                }
            });
        } catch (Exception ignored) {
        }
    }
}

/*
 * Fetches a module's task count over HTTP. The module's task-count URL is looked up by identifier
 * in ModuleDao, made absolute against the API base when needed, and requested with one shared
 * OkHttpClient whose network interceptor appends the access token to API-host requests. The JSON
 * reply is parsed into TaskCountResult, and its count string is handed to the CallBack.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.rest.ResultBean.TaskCountResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TaskCountBean {

    /**
     * Built once by initHttpClient and then shared by every getTaskCount call.
     */
    public static OkHttpClient httpClient = null;

    public static void initHttpClient(Context context) {
        if (httpClient == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            // A network interceptor reads the token at request time. Every request to the API
            // host, over the API's scheme, gets an accessToken query parameter while the token is
            // non-empty.
            builder.addNetworkInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The API base is parsed on each request. If it cannot be parsed, apiUrl is
                    // null and the request goes out without a token.
                    HttpUrl apiUrl = HttpUrl.parse(BuildConfigHelper.api());
                    if (!TextUtils.isEmpty(MucSdk.accessToken()) && apiUrl != null
                            && apiUrl.scheme().equals(request.url().scheme())
                            && apiUrl.host().equals(request.url().host())) {
                        HttpUrl httpUrl = request
                                .url()
                                .newBuilder()
                                .addQueryParameter("accessToken", MucSdk.accessToken())
                                .build();
                        request = request.newBuilder().url(httpUrl).build();
                    }
                    return chain.proceed(request);
                }
            });

            httpClient = builder.build();
        }
    }

    public static void getTaskCount(Context context, String identifier, CallBack callBack) {
        try {
            String taskCountUrl = ModuleDao.getInstance(context).queryForIdentifier(identifier).getTaskCountUrl();
            // URLs that already start with http, including https, are used as they are. Any other
            // value is appended to BuildConfigHelper.api() with no separator added.
            if (!taskCountUrl.startsWith("http")) {
                taskCountUrl = BuildConfigHelper.api() + taskCountUrl;
            }
            initHttpClient(context);
            Request request = new Request.Builder()
                    .url(taskCountUrl)
                    .build();
            // enqueue returns at once; the callbacks below run on OkHttp's background threads.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    MLog.e(e);
                    ToastUtils.showShort(context, e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) {
                    try {
                        // The body is parsed whatever the HTTP status. The callback runs only when
                        // the parsed result has data and a callback was given, so a reply without
                        // data calls nothing.
                        String json = response.body().string();
                        TaskCountResult taskCountResult = new Gson().fromJson(json, TaskCountResult.class);
                        MLog.i(new Gson().toJson(taskCountResult));
                        if (taskCountResult.getData() != null && callBack != null) {
                            callBack.count(taskCountResult.getData().getCount());
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastUtils.showShort(context, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while looking up the URL or building the request is only logged, and
            // the callback is not called.
            MLog.e(e);
        }
    }

    public interface CallBack {
        void count(String count);
    }
}

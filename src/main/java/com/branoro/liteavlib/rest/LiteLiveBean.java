/*
 * Singleton that lazily builds two LiteLiveClient services through ServiceBuilder on OkHttp and
 * exposes each endpoint as an RxJava Observable. getUserInfo goes through getMasClient; every
 * other method goes through getClient, whose HTTP client adds two-minute timeouts and a
 * TokenInterceptor. Each client is built on first use and cached in its field, so later calls do
 * not use the Context they pass.
 */
package com.branoro.liteavlib.rest;

import android.content.Context;

import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.util.BuildConfigHelper;

import g.v.u.live.LiveConfig;
import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class LiteLiveBean {

    /**
     * Built once by getClient and then reused; it stays null until some endpoint other than
     * getUserInfo is called.
     */
    public LiteLiveClient mClient;
    public LiteLiveClient mMasClient;

    private LiteLiveBean() {

    }

    public static LiteLiveBean getInstance() {
        return LiveLiveBeanHolder.instance;
    }

    public Observable<UserInfoData> getUserInfo(Context context, UserInfoRequest request) {
        return getMasClient(context).getUserInfo(request);
    }

    public Observable<Result<Double>> praise(Context context, PraiseRequest request) {
        return getClient(context).praise(request);
    }

    public Observable<Result<CommentData>> getComments(Context context, Map<String, Object> request) {
        return getClient(context).getComments(request);
    }

    public Observable<Result<String>> addComment(Context context, AddCommentRequest request) {
        return getClient(context).addComment(request);
    }

    public Observable<Result> putRecord(Context context, RecordRequest request) {
        return getClient(context).putRecord(request);
    }

    public Observable<Result<RoomData>> getLiveData(Context context, String channel) {
        return getClient(context).getLiveData(channel);
    }

    public Observable<Result<Long>> getPraiseNum(Context context, String channel) {
        return getClient(context).getPraiseNum(channel);
    }

    public LiteLiveClient getClient(Context context) {
        if (mClient == null) {
            OkHttpClientFactory.class.getClass();
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            // All three timeouts are two minutes; getMasClient keeps the builder's own defaults.
            builder.readTimeout(2, TimeUnit.MINUTES).connectTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES);
            // Network interceptors run in the order they are added: language first, then token,
            // then each interceptor from LiveConfig.getInterceptors().
            builder.addNetworkInterceptor(new LanguageInterceptor(context))
                    .addNetworkInterceptor(new TokenInterceptor());
            for (Interceptor interceptor : LiveConfig.getInterceptors()) {
                builder.addNetworkInterceptor(interceptor);
            }

            String baseUrl = BuildConfigHelper.api();
            mClient = new ServiceBuilder.Builder()
                    .client(builder)
                    .baseUrl(baseUrl)
                    .create(LiteLiveClient.class);
        }
        return mClient;
    }

    public LiteLiveClient getMasClient(Context context) {
        if (mMasClient == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
            builder.addNetworkInterceptor(new LanguageInterceptor(context));
            for (Interceptor interceptor : LiveConfig.getInterceptors()) {
                builder.addNetworkInterceptor(interceptor);
            }

            // Uses the same base URL as getClient; the two clients differ only in the token
            // interceptor and the timeouts.
            String baseUrl = BuildConfigHelper.api();
            mMasClient = new ServiceBuilder.Builder()
                    .client(builder)
                    .baseUrl(baseUrl)
                    .create(LiteLiveClient.class);
        }
        return mMasClient;
    }


    /**
     * The instance is created when this holder class is first initialised, on the first
     * getInstance call.
     */
    public static class LiveLiveBeanHolder {
        public static LiteLiveBean instance = new LiteLiveBean();
    }
}

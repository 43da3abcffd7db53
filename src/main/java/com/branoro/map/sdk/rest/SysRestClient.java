/*
 * Retrofit endpoints for the user's mail account configs, each returning the server's Result
 * wrapper as an RxJava Observable. One config or a list can be read, a MailAccountInfo posted as
 * the body, or one config removed by its id.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.rest.result.MailAccountInfo;
import com.branoro.map.sdk.rest.result.MailConfig;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * System settings of the MAM service kept per user: the mail accounts.
 */
public interface SysRestClient {

    @GET("sys/emailConfig")
    Observable<Result<MailConfig>> getEmailConfig();

    @GET("sys/emailConfigs")
    Observable<Result<List<MailConfig>>> getMultiEmailConfig();

    @POST("sys/emailConfig")
    Observable<Result<String>> addEmailConfig(@Body MailAccountInfo info);

    @FormUrlEncoded
    @POST("sys/emailConfig/remove")
    Observable<Result<String>> delEmailConfig(@Field("id") String id);
}

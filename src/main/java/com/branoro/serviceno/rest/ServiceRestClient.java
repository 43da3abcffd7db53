/*
 * Retrofit interface in which each method becomes one HTTP call, returning an RxJava Observable
 * that emits the decoded Result for each subscription. Paths are relative to the base URL the
 * client is built with. queryFromUrl is the exception: it takes its address per call. Parameters
 * travel as query strings even for the POST calls; only getServiceById and fetchImgText put a
 * value into the path.
 */
package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenu;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.info.ServiceWelcomeInfo;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The service-account (MPM) server: accounts, subscriptions, menus, replies to keywords. */
public interface ServiceRestClient {
    @GET("service/search")
    Observable<Result<ServiceSearchResult>> getServiceForName(@Query("name") String name, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Only the page number is sent; the page size is left to the server.
     */
    @GET("service/list")
    Observable<Result<ServicePage>> getServiceAll(@Query("pageNo") int pageNo);

    /**
     * sid is placed into the path, replacing {sid}.
     */
    @GET("service/{sid}")
    Observable<Result<ServiceInfo>> getServiceById(@Path("sid") String sid);

    @GET("subscription/list")
    Observable<Result<List<ServiceInfo>>> getSubService();

    @POST("subscription/add")
    Observable<Result<Object>> addSubcription(@Query("sid") String sid);

    @POST("subscription/del")
    Observable<Result<Object>> delSubcription(@Query("sid") String sid);

    @GET("service/welcome")
    Observable<Result<ServiceWelcomeInfo>> welcome(@Query("sid") String sid, @Query("type") int type);

    @GET("service/menu")
    Observable<Result<ServiceMenu>> getMenuById(@Query("sid") String sid);

    @GET("imgtext/{id}")
    Observable<Result<List<ServiceMessageInfo>>> fetchImgText(@Path("id") String id);

    /**
     * A raw Result with no type argument, so its data is not decoded into a known type.
     */
    @POST("assistant/report")
    Observable<Result> assistantReport(@Query("sid") String sid, @Query("type") int type);

    @GET("keyword/match")
    Observable<Result<ServicePushInfo>> matchKeyword(@Query("sid") String sid, @Query("content") String content);

    /**
     * Like matchKeyword, but the data is a list of pushes rather than one.
     */
    @GET("keyword/matchAll")
    Observable<Result<List<ServicePushInfo>>> matchAllKeyword(@Query("sid") String sid, @Query("content") String content);

    /**
     * The address comes from url, and each map entry is appended as a query parameter. A relative
     * url is resolved against the base URL, and the data is left as an undecoded JsonElement.
     */
    @GET
    Observable<Result<JsonElement>> queryFromUrl(@Url String url, @QueryMap Map<String, String> queries);
}

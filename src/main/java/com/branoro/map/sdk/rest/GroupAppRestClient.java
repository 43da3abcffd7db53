/*
 * Retrofit declarations for the apps of a group chat; each method maps to one path and returns an
 * Observable of the service's Result, so no request is sent until it is subscribed.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.model.GroupAdminApps;
import com.branoro.map.sdk.model.GroupAppInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The apps a group chat shows, as set by its managers.
 */
public interface GroupAppRestClient {

    @GET("groupApp/list")
    Observable<Result<List<GroupAppInfo>>> get(@Query("groupId") String groupId, @Query("roleAuth") boolean roleAuth);

    @GET("groupApp/admin")
    Observable<Result<GroupAdminApps>> getAdminApps(@Query("groupId") String groupId);

    @GET("groupApp/user")
    Observable<Result<List<GroupAppInfo>>> getUserApps(@Query("groupId") String groupId);

    /**
     * The array becomes one widgetId query parameter per element, e.g. widgetId=a&widgetId=b.
     */
    @GET("groupApp/widgets")
    Observable<Result<List<ModuleInfo>>> getWidgetByIds(@Query("widgetId") String[] widgetIds);

    /**
     * The request object is sent as the body through the converter Retrofit is built with.
     */
    @POST("groupApp/save")
    Observable<Result<Object>> save(@Body GroupAppInfo.SaveRequest request);
}

/*
 * Retrofit declaration of the assistant endpoints: GET calls send their arguments as query
 * parameters, and POST calls take an OkHttp RequestBody that the caller has already serialised.
 * Each call returns an RxJava Observable of the server's Result envelope, so callers subscribe and
 * unwrap the data themselves.
 */
package com.drarezo.mrm.api.rest;

import com.drarezo.http.result.Result;
import com.drarezo.mrm.api.model.GroupAssistantDetailInfo;
import com.drarezo.mrm.api.model.GroupAssistantInfo;
import com.drarezo.mrm.api.model.GroupAssistantManager;
import com.drarezo.mrm.api.model.PersonAssistantAuthInfo;
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * MRM (assistants) REST endpoints, relative to the MRM base url.
 */
public interface MrmRestClient {
    @GET("group/assistant/list")
    Observable<Result<List<GroupAssistantInfo>>> getByGroupId(@Query("groupId") String groupId, @Query("appKey") String appKey);

    @GET("group/assistant/detail")
    Observable<Result<GroupAssistantDetailInfo>> getAssistantDetail(@Query("groupId") String groupId, @Query("assistantId") String assistantId, @Query("appKey") String appKey);

    @GET("group/assistant/status")
    Observable<Result<Boolean>> checkAssistantStatus(@Query("groupId") String groupId, @Query("assistantId") String assistantId, @Query("appKey") String appKey);

    /**
     * The payload is passed as a ready-made body; the result lists assistants with their auth and
     * top flags.
     */
    @POST("group/assistant/user")
    Observable<Result<List<GroupAssistantManager>>> getUserAssistant(@Body RequestBody body);

    /**
     * The result data is typed only as Object.
     */
    @POST("group/assistant/save")
    Observable<Result<Object>> saveAssistant(@Body RequestBody body);

    /**
     * The Result carries the new key as a String.
     */
    @POST("group/assistant/resetKey")
    Observable<Result<String>> resetKey(@Body RequestBody body);

    /**
     * Takes no arguments; the result is a list of settings.
     */
    @GET("emp/business/auth")
    Observable<Result<List<PersonAssistantSettingInfo>>> getEmpAuthBusiness();

    @GET("emp/business/detail")
    Observable<Result<PersonAssistantSettingInfo>> getEmpBusinessById(@Query("id") String id);

    /**
     * The result data is typed only as Object, as with saveAssistant.
     */
    @POST("emp/business/save")
    Observable<Result<Object>> saveBusinessEmpRel(@Body RequestBody body);

    @GET("emp/business/entrance")
    Observable<Result<PersonAssistantAuthInfo>> getBusinessEntrance();
}

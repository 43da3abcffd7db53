/*
 * Retrofit declaration of the live-room endpoints. Each call returns a cold Observable, so the
 * request is sent only on subscribe. Paths have no leading slash, so they resolve against the base
 * URL's path. All responses except getUserInfo come wrapped in Result.
 */
package com.branoro.liteavlib.rest;

import com.drarezo.http.result.Result;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface LiteLiveClient {
    @POST("mas/live/user/info")
    Observable<UserInfoData> getUserInfo(@Body UserInfoRequest request);

    @POST("live/praise")
    Observable<Result<Double>> praise(@Body PraiseRequest request);

    /**
     * Each map entry is sent as one query parameter.
     */
    @GET("live/comments")
    Observable<Result<CommentData>> getComments(@QueryMap Map<String, Object> request);

    @POST("live/comments")
    Observable<Result<String>> addComment(@Body AddCommentRequest request);

    @POST("live/record")
    Observable<Result> putRecord(@Body RecordRequest request);

    @GET("live/rooms/{channel}")
    Observable<Result<RoomData>> getLiveData(@Path("channel") String channel);

    @GET("live/rooms/{channel}/praise")
    Observable<Result<Long>> getPraiseNum(@Path("channel") String channel);
}

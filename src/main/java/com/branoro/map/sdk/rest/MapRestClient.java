/*
 * Retrofit declarations for the MAM service: each method names one relative path and returns an
 * Observable of Result, so a request runs only when subscribed. Form posts use @FormUrlEncoded
 * with @Field or @FieldMap, JSON posts take a RequestBody the caller builds, and feedback goes as
 * multipart. getWidgetsV5 fixes withCardInfo=true in its path, and getFromUrl takes a full url in
 * place of a relative path.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.drarezo.mam.model.CommentAndScore;
import com.drarezo.mam.model.PatchResult;
import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.model.EditCardsInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.model.PageInfo;
import com.branoro.map.sdk.model.TagCardInfo;
import com.branoro.map.sdk.model.UserTagInfo;
import com.branoro.map.sdk.model.WidgetCard;
import com.branoro.map.sdk.model.WorkplaceTagInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The MAM service: the app store (widgets), the workplace cards, comments and scores, feedback,
 * app updates, adverts and remote data erase. Paths are relative to the MAM base url.
 */
public interface MapRestClient {

    /**
     * Each entry of data is sent as one form field; the keys are the caller's, none are fixed
     * here.
     */
    @FormUrlEncoded
    @POST("user/pwdLogin")
    Observable<Result<PwdLogin>> pwdLogin(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("user/autoLogin")
    Observable<Result<PwdLogin>> autoLogin(@FieldMap Map<String, String> data);

    @GET("user/loginHref")
    Observable<Result<List<LoginHref>>> getLoginHref(@Query("appKey") String appKey);

    /**
     * The modules of the signed-in user by category.
     */
    @GET("widget/list")
    Observable<Result<GetWidgets>> getWidgets();

    /**
     * The public modules, for a client not signed in.
     */
    @GET("widget/list")
    Observable<Result<GetWidgets>> getWidgets(@Query("platform") int platform, @Query("appKey") String appKey, @Query("appVersion") String appVersion);

    /**
     * The modules with the workplace card settings.
     */
    @GET("widget/list?withCardInfo=true")
    Observable<Result<GetWidgets>> getWidgetsV5();

    @GET("widget/get")
    Observable<Result<ModuleInfo>> getWidget(@Query("identifier") String identifier);

    @GET("widget/checkAuthority")
    Observable<Result<ModuleInfo>> getWidgetCheckAuthority(@Query("identifier") String identifier, @Query("isOpenWidget") boolean isOpenWidget);

    @GET("widget/detail")
    Observable<Result<ModuleInfo>> getWidgetDetail(@Query("identifier") String identifier);

    /**
     * The varargs become one identifier field per element, so several modules go in one post, e.g.
     * identifier=a&identifier=b; the same holds for the other identifier posts below.
     */
    @FormUrlEncoded
    @POST("widget/favorite/add")
    Observable<Result> addFavorite(@Field("identifier") String... identifiers);

    @FormUrlEncoded
    @POST("widget/favorite/remove")
    Observable<Result> removeFavorite(@Field("identifier") String... identifiers);

    /**
     * Fields are written in argument order, one identifier field each.
     */
    @FormUrlEncoded
    @POST("widget/sort")
    Observable<Result> sort(@Field("identifier") String... identifiers);

    @FormUrlEncoded
    @POST("widget/favCard/add")
    Observable<Result> addFavCard(@Field("identifier") String... identifiers);

    @FormUrlEncoded
    @POST("widget/favCard/remove")
    Observable<Result> delFavCard(@Field("identifier") String... identifiers);

    /**
     * The workplace cards in order, as a comma separated list of identifiers.
     */
    @FormUrlEncoded
    @POST("widget/cards")
    Observable<Result> updateCards(@Field("cards") String cards);

    @GET("widget/snapshots")
    Observable<Result<List<Snapshot>>> getSnapshots(@Query("identifier") String identifier, @Query("version") String version);

    @GET("widget/commentAndScore")
    Observable<Result<CommentAndScore>> getCommentAndScore(@Query("identifier") String identifier);

    @GET("widget/comments")
    Observable<Result<CommentList>> getCommentList(@Query("identifier") String identifier, @Query("page") int page);

    @FormUrlEncoded
    @POST("widget/comment")
    Observable<Result> addComment(@Field("identifier") String identifier, @Field("anonymous") boolean anonymous, @Field("content") String content);

    /**
     * The score goes as a float form field, e.g. 4.5 is sent as score=4.5, next to the anonymous
     * flag.
     */
    @FormUrlEncoded
    @POST("widget/score")
    Observable<Result> addScore(@Field("identifier") String identifier, @Field("anonymous") boolean anonymous, @Field("score") float score);

    @GET("tag/page")
    Observable<Result<AdPage>> tagPage(@Query("tag") String tag);

    /**
     * The parameter appKey goes out under the query name configAppKey.
     */
    @GET("tag/pageInfo")
    Observable<Result<PageInfo>> getPageInfo(@Query("configAppKey") String appKey, @Query("pageCode") String pageCode);

    @GET("tag/userTags")
    Observable<Result<WorkplaceTagInfo<UserTagInfo>>> getUserTags(@Query("configId") String configId);

    @GET("tag/userTagCard")
    Observable<Result<TagCardInfo<WidgetCard>>> getUserTagCard(@Query("configId") String configId, @Query("tag") String tag);

    /**
     * The caller builds the RequestBody, media type included; the answer lists EditCardsInfo cards
     * with their isAuth and isLock flags.
     */
    @POST("tag/editCards/list")
    Observable<Result<TagCardInfo<EditCardsInfo>>> userGetEditCardsInfo(@Body RequestBody body);

    /**
     * Takes a prepared JSON body as well and answers full ModuleInfo objects.
     */
    @POST("widget/byIds")
    Observable<Result<List<ModuleInfo>>> getWidgetsWithLangByIds(@Body RequestBody body);

    /**
     * Each entry of query becomes one query parameter, and the body is sent as built.
     */
    @POST("tag/editCards")
    Observable<Result> saveCardInfo(@QueryMap Map<String, String> query, @Body RequestBody body);

    /**
     * Any url answering a Result, e.g. the task count of a module.
     */
    @GET
    Observable<Result<JsonElement>> getFromUrl(@Url String url);

    /**
     * content is sent as a text part; this overload attaches no files.
     */
    @Multipart
    @POST("feedback")
    Observable<Result> addFeedback(@Part("content") RequestBody content);

    /**
     * Same path with any number of file parts after the content; passing none leaves only the
     * content part.
     */
    @Multipart
    @POST("feedback")
    Observable<Result> addFeedback(@Part("content") RequestBody content, @Part MultipartBody.Part... files);

    @GET("app/checkUpdate")
    Observable<Result<CheckUpdate>> checkUpdate();

    @GET("app/patch")
    Observable<Result<PatchResult>> checkPatchForApp(@Query("appId") String appId, @Query("version") String version);

    /**
     * Answers the adverts as a bare list, without the display flag AdPage carries.
     */
    @GET("app/startPage")
    Observable<Result<List<AdPage.Advertisement>>> getStartPage();

    /**
     * The data erase orders waiting for this device.
     */
    @GET("dataErase/waiting")
    Observable<Result<List<DataEraseInfo>>> waitingExecute(@Query("deviceId") String deviceId, @Query("appKey") String appKey);

    /**
     * Reports one erase order as done by its id.
     */
    @FormUrlEncoded
    @POST("dataErase/complete")
    Observable<Result> dataEraseComplete(@Field("id") String id);

    /**
     * Reports one erase order as failed, with the message sent as a form field.
     */
    @FormUrlEncoded
    @POST("dataErase/error")
    Observable<Result> dataEraseError(@Field("id") String id, @Field("message") String message);
}

/*
 * Retrofit interface whose calls each return an RxJava Observable emitting the parsed reply. The
 * GET calls send every argument as a query parameter. The two comment calls POST a request object
 * as the body, with headers the caller supplies. news/notice returns a bare list, and news/token
 * wraps TokenResult in the shared Result type instead of NewsBaseResult.
 */
package com.branoro.news.rest;

import com.drarezo.http.result.Result;
import com.branoro.news.rest.request.GetCommentRequest;
import com.branoro.news.rest.request.SetCommentRequest;
import com.branoro.news.rest.result.DetailResult;
import com.branoro.news.rest.result.NewsAddCommentResult;
import com.branoro.news.rest.result.NewsCommentResult;
import com.branoro.news.rest.result.NewsDetailResult;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.rest.result.TokenResult;
import com.branoro.news.rest.result.TransFileResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The news server: lists and search, details, notices, comments, file previews and the SSO token. */
public interface NewsRestClient {
    /**
     * NewsListFragment passes pageNo and pageSize as strings and keyword as null. Retrofit omits
     * null query values, so no keyword is sent from there.
     */
    @GET("news/list")
    Observable<NewsListResult> getNewsList(@Query("appKey") String appKey, @Query("userId") String userId, @Query("fdIsNews") String fdIsNews,
                                           @Query("searchType") String searchType, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize,
                                           @Query("keyword") String keyword);

    @GET("news/detail")
    Observable<NewsDetailResult> getNewsDetail(@Query("lang") String lang, @Query("fdId") String fdId);

    /**
     * The reply is a JSON list of DetailResult, not an envelope with a code.
     */
    @GET("news/notice")
    Observable<List<DetailResult>> getNewsDetailResult(@Query("method") String method, @Query("fdId") String fdId);

    @GET("news/token")
    Observable<Result<TokenResult>> getToken(@Query("method") String method, @Query("accessToken") String accessToken);

    @GET("news/fileTrans")
    Observable<TransFileResult> getFileTransUrl(@Query("accessToken") String accessToken, @Query("item") String item, @Query("url") String url);

    /**
     * Each map entry becomes one request header; the body is a GetCommentRequest.
     */
    @POST("news/comment/list")
    Observable<NewsCommentResult> getComment(@HeaderMap Map<String, String> headers, @Body GetCommentRequest request);

    @POST("news/comment/add")
    Observable<NewsAddCommentResult> addComment(@HeaderMap Map<String, String> headers, @Body SetCommentRequest request);
}

/*
 * Retrofit endpoints for red-packet covers. Listing posts a request body that the caller builds.
 * Recommendation, lookup by code and the use-count increment are GETs, and the last two send code
 * as a query parameter. Each Observable makes its HTTP call on subscription and wraps the payload
 * in RedPacketResult.
 */
package com.branoro.luckymoney.rest;

import com.branoro.luckymoney.model.CommonListInfo;
import com.branoro.luckymoney.model.LMCoverInfo;
import com.branoro.luckymoney.model.RedPacketResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LMCoverRxRestClient {
    /**
     * 获取红包封面列表
     * @return
     */
    @POST("red-packet-cover/app/redPacketCover/get")
    Observable<RedPacketResult<CommonListInfo<LMCoverInfo>>> getRedPackCoverList(@Body RequestBody requestBody);

    /**
     * 获取推荐红包封面
     *
     * @return
     */
    @GET("red-packet-cover/app/redPacketCover/getRecommend")
    Observable<RedPacketResult<LMCoverInfo>> getRecommend();

    /**
     * 根据code查询封面信息
     *
     * @param code
     * @return
     */
    @GET("red-packet-cover/app/redPacketCover/getCode")
    Observable<RedPacketResult<LMCoverInfo>> getCoverByCode(@Query("code") String code);

    /**
     * 增加红包封面的使用次数
     *
     * @param code
     * @return
     */
    @GET("red-packet-cover/app/redPacketCover/setCount")
    Observable<RedPacketResult> setCoverCount(@Query("code") String code);
}

/*
 * Declares HTTP endpoints as a Retrofit service. Each method carries its verb and path, and
 * Retrofit builds an implementation that sends the request and emits the decoded body through an
 * RxJava Observable of Result. Paths with a leading slash resolve from the host root; paths
 * without one are appended to the base URL's path.
 */
package com.drarezo

import com.drarezo.aop.SysConfig
import com.drarezo.biz.model.AgreeResult
import com.drarezo.biz.model.CheckPriviledgeResult
import com.drarezo.biz.model.LabelAndMedal
import com.drarezo.biz.model.LabelRequestBody
import com.drarezo.biz.model.MedalList
import com.drarezo.sysconfig.ServerInfoResult
import com.drarezo.biz.model.UnreadMessageSumAndPendantPic
import com.drarezo.http.result.Result
import com.drarezo.main.advert.result.AdvertData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ExtClient {
    /**
     * This path has a leading slash. code is sent as a query parameter and is left out of the URL
     * when null.
     */
    @GET("/mam/v5/app/app/getSysConfigOtherByCode")
    fun checkCodeBySetting(
        @Query("code") code: String?
    ): Observable<Result<SysConfig>>

    /**
     * The access token travels in the query string rather than in a header.
     */
    @GET("/mam/v5/app/user/privacy/checkPriviledge")
    fun checkPriviledge(
        @Query("accessToken") accessToken: String?
    ): Observable<Result<CheckPriviledgeResult>>

    /**
     * 判断之前是否有隐私协议同意过
     */
    @GET("mam/v5/app/user/privacy/checkAgree")
    fun checkAgree(
        @Query("privacyVersion") privacyVersion: String?
    ): Observable<Result<AgreeResult>>

    /**
     * 提交隐私协议同意与不同意
     */
    @FormUrlEncoded
    @POST("mam/v5/app/user/privacy/setAgree")
    fun setAgree(
        @Field("privacyVersion") privacyVersion: String?,
        @Field("agree") agree: Boolean
    ): Observable<Result<AgreeResult>>

    /**
     * All three query values are nullable, and any null value is omitted from the URL.
     */
    @GET("sysconfig/v5/app/getServers/scope")
    fun getServersScope(
        @Query("platform") platform: String?,
        @Query("appKey") appKey: String?,
        @Query("version") version: String?
    ): Observable<Result<List<ServerInfoResult>>>

    /**
     * 获取勋章和标签
     */
    @GET("xunzhang/app/emp/getMedalAndLabel")
    fun getMedalAndLabel(
        @Query("employeeNumber") employeeNumber: String?, @Query(
            "loginId"
        ) loginId: String?, @Query("checkLoginId") checkLoginId: String?
    ): Observable<Result<LabelAndMedal>>

    /**
     * 修改用户的标签点赞状态和当前的点赞总数
     */
    @POST("xunzhang/app/emp/changeLikeStatistics")
    fun changeLikeStatistics(@Body param: LabelRequestBody?): Observable<Result<String>>

    /**
     * 获取勋章列表
     */
    @GET("xunzhang/app/emp/getXunZhang")
    fun getMedalList(@Query("employeeNumber") employeeNumber: String?): Observable<Result<MedalList>>

    /**
     * 获得未读消息数和挂件图片
     */
    @GET("xunzhang/app/emp/getUnreadMessageSumAndPendantPic")
    fun getUnreadMessageSumAndPendantPic(@Query("userAccount") userAccount: String?): Observable<Result<UnreadMessageSumAndPendantPic?>?>

    /**
     * 浏览广告
     */
    @GET("adcenter/v5/app/viewAdvert")
    fun viewAdvert(): Observable<Result<List<AdvertData>>>

    @FormUrlEncoded
    @POST("adcenter/v5/app/saveReadInfo")
    fun saveReadInfo(@Field("pushId") pushId: String): Observable<Result<String>>
}

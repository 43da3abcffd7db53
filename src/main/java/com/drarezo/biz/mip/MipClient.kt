/*
 * Declares two POST endpoints whose replies arrive as RxJava Observables wrapping a Result, plus a
 * Holder that builds one shared implementation through ServiceBuilder. Every call from that
 * implementation goes through an OkHttp client with MipRestInterceptor and LanguageInterceptor
 * added as network interceptors, against the base URL from BuildConfigHelper.api().
 */
package com.drarezo.biz.mip

import app.eventbus.network.service.ServiceBuilder
import com.drarezo.base.BaseApplication
import com.drarezo.biz.model.WorkCenterTodoBean
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor
import com.drarezo.util.BuildConfigHelper
import com.drarezo.http.result.Result
import com.branoro.job.SyncCalendarResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface MipClient {

    /**
     * 获取工作台列表，包括审批、代办等
     * @param params
     * @return 待办列表结果实体
     */
    @POST("mip/workCenter/mwc-query/todolist/today")
    fun getTodoList(@Body params: Map<String, Any>
                             , @Query("accessToken") accessToken: String?
                            ,@Query("langType") langType: String?)
            : Observable<Result<WorkCenterTodoBean>>

    /**
     * The string map is sent as the request body; unlike getTodoList, no accessToken or langType
     * query parameters are added here.
     */
    @POST("mtp/syncalendar/synCalendar/getCalendar")
    fun getUserSync(@Body params: Map<String, String>):Observable<Result<SyncCalendarResult>>


    /**
     * OkHttp runs network interceptors in the order added, so MipRestInterceptor sees each request
     * before LanguageInterceptor; the trailing !! throws on first access if create returns null.
     */
    object Holder {
        // Built once, on first access to Holder. Setting the cache to null means responses
        // are never cached.
        val mipClient: MipClient = ServiceBuilder.Builder()
                .client(OkHttpClientFactory.createClientBuilder()
                        .addNetworkInterceptor(MipRestInterceptor())
                .addNetworkInterceptor(LanguageInterceptor(BaseApplication.getInstance()))
                .cache(null))
                .baseUrl(BuildConfigHelper.api())
                .debug(false)
                .create(MipClient::class.java)!!
    }
}

/*
 * Retrofit declarations of two GET calls that return server lists as RxJava Observables; the scope
 * call adds appKey and version to platform.
 */
package com.drarezo.sysconfig

import com.drarezo.http.result.Result

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface SysConfigService {

    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("sysconfig/v5/app/getServers")
    fun getServers(@Query("platform") platform: String?): Observable<Result<List<ServerInfoResult>?>>

    @GET("sysconfig/v5/app/getServers/scope")
    fun getServersScope(@Query("platform") platform:String?,@Query("appKey") appKey :String?, @Query("version") version:String?):Observable<Result<List<ServerInfoResult>?>>
}

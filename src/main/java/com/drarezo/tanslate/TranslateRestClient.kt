package com.drarezo.tanslate

import com.drarezo.http.result.Result
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The translate service: data of the result is the TranslateResult JSON of query in language to.
 */
interface TranslateRestClient {
    @FormUrlEncoded
    @POST("translate")
    fun trans(@Field("query") query: String, @Field("to") to: String): Observable<Result<String>>
}

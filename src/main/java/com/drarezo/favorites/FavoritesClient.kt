/*
 * Retrofit declaration of the favorites REST calls, each returning an Observable of the server's
 * Result envelope. Adding and deleting send form fields, and listing sends a FavoritesParam as the
 * request body. delFavorite repeats the id field once for each id it is given.
 */
package com.drarezo.favorites

import com.drarezo.http.result.Result
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The favorites service: add one (its id comes back), delete some, list a page.
 */
interface FavoritesClient {
    @FormUrlEncoded
    @POST("favorite/add")
    fun addFavorite(
        @Field("mip") mip: String?, @Field("userName") userName: String?, @Field("type") type: Int,
        @Field("subtype") subtype: Int, @Field("title") title: String?, @Field("content") content: String,
        @Field("sourceName") sourceName: String?
    ): Observable<Result<String>>

    @FormUrlEncoded
    @POST("favorite/delete")
    fun delFavorite(@Field("id") vararg id: String): Observable<Result<Any>>

    @POST("favorite/list")
    fun getFavoriteList(@Body params: FavoritesParam): Observable<Result<Page>>
}

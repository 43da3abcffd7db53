/*
 * Retrofit service whose suspend calls return nullable results. The four POST calls send a map as
 * form fields; Retrofit rejects null map values when the call is made. The GET call passes source
 * as a query parameter.
 */
package com.branoro.wallet.internal

import app.wallet.model.PaymentResult
import app.wallet.model.RsaResult
import app.wallet.model.SignedResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WalletClient {
    @FormUrlEncoded
    @POST("auth/token.htm")
    suspend fun getToken(
        @FieldMap params: Map<String, String?>
    ): SignedResponse?

    @FormUrlEncoded
    @POST("mxCard/token.htm")
    suspend fun getECardToken(
        @FieldMap params: Map<String, String?>
    ): SignedResponse?

    @GET("pay/getEncryptString")
    suspend fun getRSAString(@Query("source") source: String): RsaResult?

    @FormUrlEncoded
    @POST("pay/auth/req")
    suspend fun req(
        @FieldMap params: Map<String, String?>
    ): PaymentResult?


    @FormUrlEncoded
    @POST("h5/redPacket/token.htm")
    suspend fun getRedPacketToken(@FieldMap params: Map<String, String?>): SignedResponse?
}

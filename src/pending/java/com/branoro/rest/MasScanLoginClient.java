package com.branoro.rest;

import com.drarezo.http.result.Result;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Logging in on a PC by scanning its QR code (uuid): request gives the scan's token, then login
 * grants or cancel declines that PC's login.
 */
public interface MasScanLoginClient {
    class QrcodeToken {
        private String token;

        public String getToken() {
            return token;
        }
    }

    @POST("mas/qrcode/request")
    Observable<Result<QrcodeToken>> qrcodeRequest(@Body Map<String, String> request);

    @POST("mas/qrcode/login")
    Observable<Result<Object>> qrcodeLogin(@Body Map<String, String> request);

    @POST("mas/qrcode/cancel")
    Observable<Result<Object>> qrcodeCancel(@Body Map<String, String> request);
}

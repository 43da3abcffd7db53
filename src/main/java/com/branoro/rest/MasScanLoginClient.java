package com.branoro.rest;

import com.drarezo.http.result.Result;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The MAS calls of a login confirmed by scanning the QR code of another device. Every body
 * carries the scan's "uuid"; login and cancel also the "token" the request answered.
 */
public interface MasScanLoginClient {

    @POST("mas/qrcode/request")
    Observable<Result<QrcodeToken>> qrcodeRequest(@Body Map<String, String> request);

    @POST("mas/qrcode/login")
    Observable<Result<Object>> qrcodeLogin(@Body Map<String, String> request);

    @POST("mas/qrcode/cancel")
    Observable<Result<Object>> qrcodeCancel(@Body Map<String, String> request);

    class QrcodeToken {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

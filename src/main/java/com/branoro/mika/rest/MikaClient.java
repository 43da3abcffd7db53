package com.branoro.mika.rest;

import com.branoro.mika.rest.result.MikaScene;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The service-account assistant's (mika) REST API, built by ServiceBean.getMikaClient() on the service-account base URL. */
public interface MikaClient {

    /** The scene an assistant answer's operation code ("S_...") names. */
    @GET("mika/scene")
    Observable<Result<MikaScene>> getScene(@Query("operation") String operation);
}

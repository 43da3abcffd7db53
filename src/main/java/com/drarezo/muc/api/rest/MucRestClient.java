package com.drarezo.muc.api.rest;

import com.drarezo.http.result.Result;
import com.drarezo.muc.api.model.IdmInfo;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * MUC REST endpoints, relative to {@link com.drarezo.muc.api.MucOption#host}.
 */
public interface MucRestClient {
    @FormUrlEncoded
    @POST("v5/user/login")
    Call<Result<LoginInfo>> loginCall(@FieldMap Map<String, String> params);

    @GET("v5/user/info")
    Observable<Result<UserDetail>> userInfo();

    @POST("v5/user/signature")
    Observable<Result<Object>> updateSignature(@Body Map<String, Object> params);

    @Multipart
    @POST("v5/user/photo")
    Observable<Result<UploadPhotoInfo>> uploadPhoto(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("v5/idm/sso")
    Observable<Result<IdmInfo>> getIDMSingleSignOnInfo(@FieldMap Map<String, String> params);
}

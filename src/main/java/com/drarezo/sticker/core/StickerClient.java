/*
 * Declares the sticker service endpoints for Retrofit, with paths relative to the base URL of the
 * Retrofit instance. It covers custom stickers (list, add, pin to top, remove), sticker packages
 * (list, add to or remove from the user, sort) and reply stickers (list, save, recall). Most
 * methods return an RxJava Observable of Result. The two image downloads instead return a raw Call
 * of ResponseBody marked Streaming, so the body is read as it arrives instead of being buffered
 * whole in memory.
 */
package com.drarezo.sticker.core;

import androidx.annotation.NonNull;

import com.drarezo.http.result.Result;
import com.drarezo.sticker.model.PackageRequest;
import com.drarezo.sticker.model.PackageSortRequest;
import com.drarezo.sticker.model.ReplySticker;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.sticker.model.TopCustomRequest;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface StickerClient {
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;
    int VALUE_THREE = 3;


    /**
     * The response lists Integer values, and the same TopCustomRequest type is also the body for
     * removeCustomEmoticon.
     */
    @POST("emoticon/topCustomEmoticon")
    Observable<Result<List<Integer>>> topCustomEmoticon(@Body @NonNull TopCustomRequest request);

    @POST("emoticon/removeCustomEmoticon")
    Observable<Result<Object>> removeCustomEmoticon(@Body @NonNull TopCustomRequest request);

    /**
     * The map is serialized as the request body by the configured Retrofit converter, so the
     * caller chooses the keys.
     */
    @POST("emoticon/reply/save")
    Observable<Result<Object>> saveReplySticker(@Body Map<String, String> body);

    @POST("emoticon/reply/revocation")
    Observable<Result<Boolean>> recallReplySticker(@Body Map<String, String> body);

    /**
     * The Java parameter named url is sent as the id query value, and thumbnail goes out as an int
     * query value.
     */
    @Streaming
    @GET("emoticon/showBigpicByEmotId")
    Call<ResponseBody> showBigPicByEmotionId(@Query("id") String url, @Query("thumbnail") int thumbnail);

    @GET("emoticon/reply/list")
    Observable<Result<List<ReplySticker>>> getReplyStickerList(@Query("mid") String mid);

    /**
     * The empty GET takes its address from the Url argument: an absolute URL bypasses the base
     * URL, and a relative one is resolved against it.
     */
    @Streaming
    @GET
    Call<ResponseBody> getFromUrl(@Url String url);

    @GET("emoticon/showEmoticonList")
    Observable<Result<List<Sticker>>> showEmoticonList(@Query("id") String id);

    @GET("emoticon/packageList")
    Observable<Result<List<StickerPackage>>> getPackageList(@Query("appKey") String appKey);

    @GET("emoticon/listCustomEmoticon")
    Observable<Result<List<Sticker>>> listCustomEmoticon();

    /**
     * The RequestBody is sent as given, so the caller sets its content type and builds the upload
     * payload.
     */
    @POST("emoticon/addCustomEmoticon")
    Observable<Result<Sticker>> addCustomEmoticon(@Body RequestBody body);

    @POST("emoticon/addEmoticonPackageToUser")
    Observable<Result<Object>> addEmoticonPackageToUser(@Body PackageRequest packageRequest);

    @POST("emoticon/removeEmoticonPackageToUser")
    Observable<Result<Object>> removeEmoticonPackageToUser(@Body PackageRequest packageRequest);

    /**
     * The package order is carried by PackageSortRequest and the response body is an untyped
     * Object result.
     */
    @POST("emoticon/sortPackage")
    Observable<Result<Object>> sortPackage(@Body PackageSortRequest packageSortRequest);
}

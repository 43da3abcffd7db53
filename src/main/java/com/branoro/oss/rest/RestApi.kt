/*
 * Declares the Retrofit endpoints of an object storage service and the Parcelable bodies they send
 * and receive. A caller first posts a CertRequest to get a certification string. Every other
 * request type except SetExpireRequest defaults its certification to CertManager.get(), and most
 * default appid and bucket to AppDefaults, evaluated when each object is built. A multipart upload
 * calls uploadInit to get an upload id, then uploadPart once per part with that id, then
 * uploadComplete; uploadPartList reads back the parts under the same id.
 */
package com.branoro.oss.rest

import android.os.Parcelable
import app.oss.util.Md5Utils
import com.branoro.oss.model.PartsBean
import app.module.oss.config.AppConfig
import app.upload.request.UploadDefaults as AppDefaults
import kotlinx.android.parcel.Parcelize
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RestApi {
  @Parcelize
  data class CertRequest(
    var appId: String? = AppDefaults.appId(),
    var expire: Int = 7200,
    var acl: String? = "wr"
  ) : Parcelable {
    var ts: String = getTs()
    // MD5 over app id, timestamp and the configured app key
    var signature: String = Md5Utils.md5OfString(this.appId + ts + AppConfig.ossConfig.appKey)
  }

  @POST("/v1/appmanager/certification/create")
  fun certification(@Body request: CertRequest): Call<BaseResult<CertResult>>

  @Parcelize
  data class CertResult(
    var certification: String,
    var expire: Long
  ) : Parcelable

  @Parcelize
  data class UploadInitRequest(
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var certification: String = CertManager.get(),
    var `object`: String
  ) : Parcelable

  /**
   * The headers map is sent as extra request headers next to the JSON body. The returned uploadid
   * must go to every uploadPart, uploadComplete and uploadPartList of the same upload.
   */
  @POST("/v1/appmanager/multiupload/init")
  fun uploadInit(@HeaderMap headers: MutableMap<String, String>, @Body uploadInitRequest: UploadInitRequest): Call<BaseResult<UploadInitResult>>

  @Parcelize
  data class UploadInitResult(
    var uploadid: String
  ) : Parcelable

  @PUT("/v1/oss/object/uploadpart/{appid}/{bucket}/{object}")
  fun uploadPart(
    @Header("certification")
    certification: String = CertManager.get(),
    @Header("Date")
    date: String = gmtDate(),
    @Path("appid")
    appid: String = AppDefaults.appId(),
    @Path("bucket")
    bucket: String = AppDefaults.bucket(),
    @Path("object")
    `object`: String,
    @Query("partNumber")
    partNumber: String,
    @Query("uploadId")
    uploadId: String,
    @Body byteArray: RequestBody): Call<Void>


  @Parcelize
  data class UploadCompleteRequest(
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var certification: String? = CertManager.get(),
    var `object`: String?,
    var uploadid: String?,
    var callback: String? = null,
    var callback_var: String? = null,
    var parts: List<PartsBean>? = null
  ) : Parcelable

  /**
   * parts holds PartsBean entries, the same type that uploadPartList returns, for the parts that
   * make up the object.
   */
  @POST("/v1/appmanager/multiupload/complete")
  fun uploadComplete(@Body uploadCompleteRequest: UploadCompleteRequest): Call<BaseResult<Unit>>

  @Parcelize
  data class UploadPartListRequest(
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var certification: String? = CertManager.get(),
    var `object`: String?,
    var uploadid: String?
  ) : Parcelable

  @POST("/v1/appmanager/multiupload/list ")
  fun uploadPartList(@Body uploadPartListRequest: UploadPartListRequest): Call<BaseResult<UploadPartListResult>>

  @Parcelize
  data class UploadPartListResult(
    var parts: List<PartsBean>? = null
  ) : Parcelable

  /**
   * The caller must pass prefix, ts and signature itself. The rule fields default to 1 and
   * deadline to the string 30.
   */
  @Parcelize
  data class SetExpireRequest(
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var seqid: Int = 1,
    var activity: Int = 1,
    var expire_type: Int = 1,
    var deadline: String = "30",
    var prefix: String,
    var include_prefix: Boolean = true,
    var ts: String,
    var signature: String
  ) : Parcelable

  @POST("/v1/appmanager/lifecycle/set_expire")
  fun setExpire(@Body setExpireRequest: SetExpireRequest):
    Call<BaseResult<Unit>>

  @Parcelize
  data class MetaDataRequest(
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var certification: String? = CertManager.get(),
    var `object`: String?
  ) : Parcelable

  @POST("/v1/appmanager/object/meta/get")
  fun getMetadata(@Body request: MetaDataRequest): Call<BaseResult<Map<String, Array<String>>>>


  @Parcelize
  data class DownloadLinkRequest(
    var `object`: String,
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var certification: String = CertManager.get(),
    var acl: String? = "private"
  ) : Parcelable

  @POST("/v1/appmanager/object/get_presignedurl")
  fun downloadLink(@Body downloadLinkRequest: DownloadLinkRequest): Call<BaseResult<DownloadLinkResult>>

  @Parcelize
  data class DownloadLinkResult(
    val url: String
  ) : Parcelable


  @Parcelize
  data class IsExistRequest(
    var `object`: String,
    var isupdate: String = "0",
    var appid: String = AppDefaults.appId(),
    var bucket: String = AppDefaults.bucket(),
    var certification: String = CertManager.get()
  ) : Parcelable {
    /**
     * As in CertRequest, ts is outside the constructor, so it is not parcelled and getTs() runs
     * again after unparcelling.
     */
    var ts: String = getTs()
  }

  @POST("/v1/appmanager/object/isexist")
  fun isExist(@Body isExistRequest: IsExistRequest): Call<BaseResult<IsExistResult>>

  @Parcelize
  data class IsExistResult(
    val name: String,
    val size: Long,
    val createtime: String
  ) : Parcelable
}

/*
 * Holds a request's url, HTTP method and params, built from a JSON object or restored from a
 * Parcel. The JSON constructor form-encodes the params object into one string and, only for a GET,
 * appends it to the url as a query. For any other method the url stays as given, and getParamData
 * exposes the params as body bytes.
 */
package com.branoro.wallet.internal

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.net.URLEncoder

class H5WalletInfo() : Parcelable {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("method")
    var method: String? = null

    @SerializedName("params")
    var params: String? = null

    /**
     * Null params yields an empty array, never null.
     */
    fun getParamData(): ByteArray {
        return if (params != null) {
            params!!.toByteArray(Charsets.UTF_8)
        } else {
            ByteArray(0)
        }
    }

    fun isGetRequest(): Boolean {
        // Case-insensitive, so "GET" and "get" both match.
        return method != null && method!!.equals("get", ignoreCase = true)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.url)
        dest.writeString(this.method)
        dest.writeString(this.params)
    }

    constructor(parcel: Parcel) : this() {
        this.url = parcel.readString()
        this.method = parcel.readString()
        this.params = parcel.readString()
    }

    constructor(jsonObject: JSONObject) : this() {
        // optString gives "" for a missing method, which skips params building, so params stays
        // null.
        this.method = jsonObject.optString("method")
        val paramsObject = jsonObject.optJSONObject("params")
        if (!TextUtils.isEmpty(this.method) && paramsObject != null) {
            val paramsStrBuilder = StringBuilder()
            // Example: {"a":"1 2","b":""} skips b and appends "a=1+2&", since URLEncoder turns a
            // space into "+".
            for (key: String? in paramsObject.keys()) {
                val value = paramsObject.optString(key)
                if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                    paramsStrBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=")
                        .append(URLEncoder.encode(value, "UTF-8")).append("&")
                }
            }
            // Drops the trailing "&"; if every pair was skipped, params ends up "".
            if (paramsStrBuilder.isNotEmpty()) {
                paramsStrBuilder.deleteCharAt(paramsStrBuilder.length - 1)
            }
            this.params = paramsStrBuilder.toString()
        }

        // Example: GET, url "pay" and params "a=1" give "pay?a=1"; empty params leave the url
        // bare.
        this.url = if (this.isGetRequest()) {
            if (this.params.isNullOrEmpty()) {
                jsonObject.optString("url")
            } else {
                jsonObject.optString("url") + "?" + this.params
            }
        } else {
            jsonObject.optString("url")
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<H5WalletInfo?> =
            object : Parcelable.Creator<H5WalletInfo?> {
                override fun createFromParcel(source: Parcel): H5WalletInfo {
                    return H5WalletInfo(source)
                }

                override fun newArray(size: Int): Array<H5WalletInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

/*
 * Holds a payment result as a JSON object and makes it Parcelable by writing its whole JSON text
 * as one string, which the Parcel constructor parses back.
 */
package com.branoro.wallet

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class PayResult : JSONObject, Parcelable {
    constructor() : super()
    constructor(json: String? = "{}") : super(json)
    constructor(parcel: Parcel) : super(parcel.readString() ?: "")

    fun getResult() = optString("result")
    fun getRetInfo() = optString("retinfo")
    fun getReturnUrl() = optString("retrun_url")
    fun getTradeNo() = optString("tradeNo")
    /**
     * True only when "result" is the string "0"; a missing key yields "", so false.
     */
    fun isSuccess() = optString("result") == "0"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.toString())
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<PayResult> {
        override fun createFromParcel(parcel: Parcel): PayResult = PayResult(parcel)
        override fun newArray(size: Int): Array<PayResult?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}

/*
 * Wraps an optional PatchInfo together with an existence flag and parcels both. Gson maps the JSON
 * keys patchInfo and existencePatch through SerializedName.
 */
package com.drarezo.mam.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PatchResult(
        @SerializedName("patchInfo")
        val patchInfo: PatchInfo?,
        @SerializedName("existencePatch")
        val existencePatch: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PatchResult> {
        override fun createFromParcel(parcel: Parcel): PatchResult {
            return PatchResult(parcel)
        }

        override fun newArray(size: Int): Array<PatchResult?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * readParcelable uses PatchInfo's class loader to find its CREATOR, and a null patchInfo comes
     * back as null. The flag is stored as one byte, 1 for true and 0 for false; any nonzero byte
     * reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(PatchInfo::class.java.classLoader),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(patchInfo, flags)
        parcel.writeByte(if (existencePatch) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}

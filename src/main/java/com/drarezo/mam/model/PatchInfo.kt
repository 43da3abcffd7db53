/*
 * Describes one patch (versions, size, update time, download URL and checksum) as a data class
 * that can be written to a Parcel. The secondary constructor reads the six values in the order
 * writeToParcel writes them. PatchResult nests this type with writeParcelable.
 */
package com.drarezo.mam.model

import android.os.Parcel
import android.os.Parcelable

data class PatchInfo(
        val appPatchVersion: String?,
        val appVersion: String?,
        val size: Int = 0,
        val updateTime: Long = 0,
        val downloadUrl: String?,
        val md5ForPatch: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PatchInfo> {
        override fun createFromParcel(parcel: Parcel): PatchInfo {
            return PatchInfo(parcel)
        }

        override fun newArray(size: Int): Array<PatchInfo?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Values go to the primary constructor by position, so this read order must match both the
     * parameter order and writeToParcel. size travels as an Int and updateTime as a Long.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appPatchVersion)
        parcel.writeString(appVersion)
        parcel.writeInt(size)
        parcel.writeLong(updateTime)
        parcel.writeString(downloadUrl)
        parcel.writeString(md5ForPatch)
    }

    override fun describeContents(): Int {
        return 0
    }
}

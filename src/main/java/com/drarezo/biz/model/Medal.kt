/*
 * Describes one medal with a timestamp-like Long and three nullable strings, and copies them
 * through a Parcel by hand.
 */
package com.drarezo.biz.model

import android.os.Parcel
import android.os.Parcelable

class Medal() : Parcelable {
    var modify: Long = 0
    var tagId: String? = null
    var iconPng: String? = null
    var labelName: String? = null

    /**
     * Read order is modify, iconPng, labelName, tagId, not declaration order; it must keep
     * matching writeToParcel or fields swap.
     */
    constructor(parcel: Parcel) : this() {
        modify = parcel.readLong()
        iconPng = parcel.readString()
        labelName = parcel.readString()
        tagId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(modify)
        parcel.writeString(iconPng)
        parcel.writeString(labelName)
        parcel.writeString(tagId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Medal> {
        override fun createFromParcel(parcel: Parcel): Medal = Medal(parcel)
        override fun newArray(size: Int): Array<Medal?> = arrayOfNulls(size)
    }
}

/*
 * Carries one label like or unlike request as four mutable fields, and writes and reads them
 * through a Parcel by hand.
 */
package com.drarezo.biz.model

import android.os.Parcel
import android.os.Parcelable

class LabelRequestBody() : Parcelable {
    var loginId: String? = null//被浏览人的工号
    var labelCode: String? = null//标签code
    var likeLoginId: String? = null//点赞人的工号
    var labelChangeType: Int = 1  //1、点赞；2、取消点赞

    /**
     * Reads three strings and then the int in exactly the order writeToParcel writes them;
     * reordering either side shifts every value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        loginId = parcel.readString()
        labelCode = parcel.readString()
        likeLoginId = parcel.readString()
        labelChangeType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginId)
        parcel.writeString(labelCode)
        parcel.writeString(likeLoginId)
        parcel.writeInt(labelChangeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR companion is what the Android framework uses to rebuild instances through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LabelRequestBody> {
        override fun createFromParcel(parcel: Parcel): LabelRequestBody = LabelRequestBody(parcel)

        override fun newArray(size: Int): Array<LabelRequestBody?> = arrayOfNulls(size)
    }
}

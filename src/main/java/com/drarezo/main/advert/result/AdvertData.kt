/*
 * Carries one advert's settings as mutable properties and lets Android pass them between
 * components through a Parcel. The Parcel constructor and writeToParcel must handle the ten fields
 * in the same order and with the same types, because values are read back by position. The CREATOR
 * companion rebuilds instances and also holds the adType values.
 */
package com.drarezo.main.advert.result

import android.os.Parcel
import android.os.Parcelable

class AdvertData() : Parcelable {
    var adId: String? = null
    var source: String? = null
    /**
     * Defaults to 0, which is TYPE_IMAGE, so a record whose type is never set counts as an image.
     */
    var adType = 0
    var title: String? = null
    var adUrl: String? = null
    var sq = 0
    var duration = 0
    var jumpType = 0
    var jumpUrl: String? = null
    var pushId: String? = null

    /**
     * Mirrors writeToParcel field for field. Reading an int where a string was written would shift
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        adId = parcel.readString()
        source = parcel.readString()
        adType = parcel.readInt()
        title = parcel.readString()
        adUrl = parcel.readString()
        sq = parcel.readInt()
        duration = parcel.readInt()
        jumpType = parcel.readInt()
        jumpUrl = parcel.readString()
        pushId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adId)
        parcel.writeString(source)
        parcel.writeInt(adType)
        parcel.writeString(title)
        parcel.writeString(adUrl)
        parcel.writeInt(sq)
        parcel.writeInt(duration)
        parcel.writeInt(jumpType)
        parcel.writeString(jumpUrl)
        parcel.writeString(pushId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvertData> {
        /**
         * 图片
         */
        const val TYPE_IMAGE = 0
        /**
         * lottie
         */
        const val TYPE_LOTTIE = 1

        const val TYPE_URL = 2
        /**
         * h5
         */
        const val TYPE_H5 = 3

        const val TYPE_SVGA = 4

        override fun createFromParcel(parcel: Parcel): AdvertData {
            return AdvertData(parcel)
        }

        override fun newArray(size: Int): Array<AdvertData?> {
            return arrayOfNulls(size)
        }
    }

}

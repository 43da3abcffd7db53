/*
 * Makes a list of Medal that can itself travel through a Parcel, written as a count followed by
 * each medal.
 */
package com.drarezo.biz.model

import android.os.Parcel
import android.os.Parcelable

class MedalList() : ArrayList<Medal>(), Parcelable {
    constructor(parcel: Parcel) : this() {
        // A count of zero or below reads nothing more and yields an empty list.
        val size = parcel.readInt()
        if (size > 0) {
            for (i in 0 until size) {
                var item: Medal? = null
                // A failed or null read is dropped rather than thrown, so the list can be shorter
                // than the count: count 3 with the second read failing gives 2 medals.
                try {
                    item = parcel.readParcelable(MedalList::class.java.classLoader)
                } catch (e: Exception) {
                }
                item?.let {
                    add(it)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // the size is always written so that reading an empty list stays in step
        dest?.writeInt(this.size)
        this.forEach {
            // writeParcelable records each element's class with its data, which readParcelable
            // above depends on; a null dest writes nothing at all.
            dest?.writeParcelable(it,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MedalList> {
        override fun createFromParcel(parcel: Parcel): MedalList = MedalList(parcel)

        override fun newArray(size: Int): Array<MedalList?> = arrayOfNulls(size)

    }
}

/*
 * Carries a recurrence week and weekday as two nullable strings across Android parcels, with the
 * Parcel constructor reading them back in the same order writeToParcel writes them.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class Week() : Parcelable {
    var fdRecurrentWeek: String? = null
    var fdRecurrentWeekday: String? = null

    /**
     * Reads must mirror the write order exactly, or the two values swap.
     */
    constructor(parcel: Parcel) : this() {
        fdRecurrentWeek = parcel.readString()
        fdRecurrentWeekday = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fdRecurrentWeek)
        parcel.writeString(fdRecurrentWeekday)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Week> {

        override fun createFromParcel(parcel: Parcel) = Week(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Week>(size)

    }
}

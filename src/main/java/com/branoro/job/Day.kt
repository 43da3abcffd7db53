/*
 * Holds one recurrence Int and one String and flattens them into a Parcel so that Recurrent can
 * nest it.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class Day() : Parcelable {
    var fdRecurrentDay: Int? = 0
    var fdRecurrentDaytype: String? = null

    constructor(parcel: Parcel) : this() {
        // Fields are read in the order writeToParcel writes them. writeValue keeps a null Int as
        // null, so the 0 default holds only for the no-arg constructor.
        fdRecurrentDay = parcel.readValue(Int::class.java.classLoader) as? Int
        fdRecurrentDaytype = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(fdRecurrentDay)
        parcel.writeString(fdRecurrentDaytype)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Day> {
        override fun createFromParcel(parcel: Parcel): Day {
            return Day(parcel)
        }

        override fun newArray(size: Int): Array<Day?> {
            return arrayOfNulls(size)
        }
    }

}

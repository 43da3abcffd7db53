/*
 * Stores a nullable Int and a unit String and flattens them into a Parcel so that Exception can
 * nest it.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class Reminder() : Parcelable {
    var beforeStart: Int? = 0
    var timeUnit: String? = null

    constructor(parcel: Parcel) : this() {
        // Fields are read in write order. A null beforeStart comes back as null, so the 0 default
        // holds only for the no-arg constructor.
        beforeStart = parcel.readValue(Int::class.java.classLoader) as? Int
        timeUnit = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(beforeStart)
        parcel.writeString(timeUnit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reminder> {
        override fun createFromParcel(parcel: Parcel): Reminder {
            return Reminder(parcel)
        }

        override fun newArray(size: Int): Array<Reminder?> {
            return arrayOfNulls(size)
        }
    }

}

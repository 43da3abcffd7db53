/*
 * Bundles a recurrence rule into one Parcelable: optional Day, Week, Month and Year parts, plus a
 * count, end type, type and end date. Each nested part is written by its own writeToParcel and may
 * be null, in which case readParcelable returns null.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class Recurrent() : Parcelable {
    var day: Day? = null
    var week: Week? = null
    var month: Month? = null
    var year: Year? = null
    var fdRecurrentCount: Int? = 0
    var fdRecurrentEndtype: String? = null
    var fdRecurrentType: String? = null
    var recurrentEnddate: String? = null

    constructor(parcel: Parcel) : this() {
        // Reads must mirror the write order in writeToParcel; each nested read passes that class's
        // loader so that its CREATOR can be found.
        day = parcel.readParcelable(Day::class.java.classLoader)
        week = parcel.readParcelable(Week::class.java.classLoader)
        month = parcel.readParcelable(Month::class.java.classLoader)
        year = parcel.readParcelable(Year::class.java.classLoader)
        // A null count round-trips as null through writeValue and readValue; the 0 default applies
        // only to the no-arg constructor.
        fdRecurrentCount = parcel.readValue(Int::class.java.classLoader) as? Int
        fdRecurrentEndtype = parcel.readString()
        fdRecurrentType = parcel.readString()
        recurrentEnddate = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(day, flags)
        parcel.writeParcelable(week, flags)
        parcel.writeParcelable(month, flags)
        parcel.writeParcelable(year, flags)
        parcel.writeValue(fdRecurrentCount)
        parcel.writeString(fdRecurrentEndtype)
        parcel.writeString(fdRecurrentType)
        parcel.writeString(recurrentEnddate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Recurrent> {
        override fun createFromParcel(parcel: Parcel): Recurrent {
            return Recurrent(parcel)
        }

        override fun newArray(size: Int): Array<Recurrent?> {
            return arrayOfNulls(size)
        }
    }

}

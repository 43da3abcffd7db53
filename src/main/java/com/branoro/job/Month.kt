/*
 * Holds six recurrence-by-month settings as nullable Strings and flattens them into a Parcel so
 * that Recurrent can nest it. Each one goes through writeString and readString, which round-trip
 * null as null.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class Month() : Parcelable {
    var fdRecurrentMonthtype: String? = null
    var fdRecurrentMonth: String? = null
    var fdRecurrentBymonth: String? = null
    var fdRecurrentBymonths: String? = null
    var fdRecurrentMonthw: String? = null
    var fdRecurrentMonthweek: String? = null

    /**
     * The read order must match writeToParcel field for field. Since every field is a String, a
     * swapped pair would not fail; it would silently put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this() {
        fdRecurrentMonthtype = parcel.readString()
        fdRecurrentMonth = parcel.readString()
        fdRecurrentBymonth = parcel.readString()
        fdRecurrentBymonths = parcel.readString()
        fdRecurrentMonthw = parcel.readString()
        fdRecurrentMonthweek = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fdRecurrentMonthtype)
        parcel.writeString(fdRecurrentMonth)
        parcel.writeString(fdRecurrentBymonth)
        parcel.writeString(fdRecurrentBymonths)
        parcel.writeString(fdRecurrentMonthw)
        parcel.writeString(fdRecurrentMonthweek)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Month> {
        override fun createFromParcel(parcel: Parcel): Month {
            return Month(parcel)
        }

        override fun newArray(size: Int): Array<Month?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries seven nullable recurrence strings for a yearly schedule through Android parcels.
 * writeToParcel writes the fields in declaration order, the Parcel constructor reads them back in
 * that same order, and CREATOR builds single instances from that constructor or null-filled
 * arrays.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class Year() : Parcelable {
    var fdRecurrentYeartype: String? = null
    var fdRecurrentYearday: String? = null
    var fdRecurrentYearmonth: String? = null
    var fdRecurrentYearmonweek: String? = null
    var fdRecurrentYearmonw: String? = null
    var fdRecurrentYearmonws: String? = null
    var fdRecurrentYear: String? = null

    /**
     * Each readString takes the next value in sequence, so adding or reordering a field means
     * changing this block and writeToParcel together.
     */
    constructor(parcel: Parcel) : this() {
        fdRecurrentYeartype = parcel.readString()
        fdRecurrentYearday = parcel.readString()
        fdRecurrentYearmonth = parcel.readString()
        fdRecurrentYearmonweek = parcel.readString()
        fdRecurrentYearmonw = parcel.readString()
        fdRecurrentYearmonws = parcel.readString()
        fdRecurrentYear = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fdRecurrentYeartype)
        parcel.writeString(fdRecurrentYearday)
        parcel.writeString(fdRecurrentYearmonth)
        parcel.writeString(fdRecurrentYearmonweek)
        parcel.writeString(fdRecurrentYearmonw)
        parcel.writeString(fdRecurrentYearmonws)
        parcel.writeString(fdRecurrentYear)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Year> {

        override fun createFromParcel(parcel: Parcel): Year {
            return Year(parcel)
        }

        /**
         * Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Year?> {
            return arrayOfNulls(size)
        }

    }
}

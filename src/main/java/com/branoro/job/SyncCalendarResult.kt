/*
 * Carries an optional list of calendar strings across an Android Parcel; CREATOR rebuilds
 * instances through the Parcel constructor, which must read in the order writeToParcel writes.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class SyncCalendarResult() : Parcelable {
    var syncCalendar: List<String>? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(syncCalendar)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // A null list written by writeStringList reads back as null here, not as an empty list.
        syncCalendar = parcel.createStringArrayList()
    }

    companion object {
        @JvmField
        val CREATOR = SyncCalendarResultCreator()
    }

    class SyncCalendarResultCreator : Parcelable.Creator<SyncCalendarResult> {
        override fun createFromParcel(source: Parcel): SyncCalendarResult {
            return SyncCalendarResult(source)
        }

        override fun newArray(size: Int): Array<SyncCalendarResult?> {
            return arrayOfNulls(size)
        }
    }
}

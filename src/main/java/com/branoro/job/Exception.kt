/*
 * Carries the fields of one calendar exception entry across a Parcel: mostly nullable Strings,
 * plus an attendee list, a Boolean and a nested Reminder. The Parcel constructor reads the
 * seventeen fields in exactly the order writeToParcel writes them. Adding or moving a field means
 * changing both in step, or every later field is read from the wrong slot.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

/**
 * Inside com.branoro.job, an unqualified Exception resolves to this class rather than
 * kotlin.Exception, so code here that means the throwable has to qualify it.
 */
class Exception() : Parcelable {
    var body: String? = null
    var attendees: MutableList<String>? = mutableListOf()
    var creator: String? = null
    var end: String? = null
    var exceptionDeleted: String? = null
    var exceptionStart: String? = null
    var hbmFinishTimeZone: String? = null
    var hbmStartTimeZone: String? = null
    var importance: String? = null
    var isAllDayEvent: String? = null
    var modify: Boolean? = false
    var reminder: Reminder? = null
    var sensitivity: String? = null
    var start: String? = null
    var subject: String? = null
    var exceptionCalendarId: String? = null
    var location: String? = null

    constructor(parcel: Parcel) : this() {
        body = parcel.readString()
        // A null attendees list is written as a null marker and read back as null, not as an empty
        // list.
        attendees = parcel.createStringArrayList()
        creator = parcel.readString()
        end = parcel.readString()
        exceptionDeleted = parcel.readString()
        exceptionStart = parcel.readString()
        hbmFinishTimeZone = parcel.readString()
        hbmStartTimeZone = parcel.readString()
        importance = parcel.readString()
        isAllDayEvent = parcel.readString()
        // Read through readValue so that a null modify survives; the false default applies only to
        // the no-arg constructor.
        modify = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        reminder = parcel.readParcelable(Reminder::class.java.classLoader)
        sensitivity = parcel.readString()
        start = parcel.readString()
        subject = parcel.readString()
        exceptionCalendarId = parcel.readString()
        location = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(body)
        parcel.writeStringList(attendees)
        parcel.writeString(creator)
        parcel.writeString(end)
        parcel.writeString(exceptionDeleted)
        parcel.writeString(exceptionStart)
        parcel.writeString(hbmFinishTimeZone)
        parcel.writeString(hbmStartTimeZone)
        parcel.writeString(importance)
        parcel.writeString(isAllDayEvent)
        parcel.writeValue(modify)
        // The Reminder is written by its own writeToParcel with the same flags; null is allowed
        // and is read back as null.
        parcel.writeParcelable(reminder, flags)
        parcel.writeString(sensitivity)
        parcel.writeString(start)
        parcel.writeString(subject)
        parcel.writeString(exceptionCalendarId)
        parcel.writeString(location)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Exception> {
        override fun createFromParcel(parcel: Parcel): Exception {
            return Exception(parcel)
        }

        override fun newArray(size: Int): Array<Exception?> {
            return arrayOfNulls(size)
        }
    }

}

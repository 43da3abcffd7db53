/*
 * Holds the fields of one calendar event and passes them between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order `writeToParcel` writes
 * them. CREATOR uses that constructor to rebuild an instance. Nested lists and objects go through
 * their own Parcelable support: `Exception` items through its companion creator, and Recurrent and
 * Reminder through `readParcelable`.
 */
package com.branoro.job

import android.os.Parcel
import android.os.Parcelable

class CalendarBean() : Parcelable {
    /**
     * Starts empty, but after unparcelling it can be null if a null list was written.
     */
    var attendees: MutableList<String>? = mutableListOf()
    var belongPerson: String? = null
    var body: String? = null
    var creator: String? = null
    var dateTimeCreated: String? = null
    var docColor: String? = null
    var docType: String? = null
    var end: String? = null
    var eventId: String? = null
    var eventType: String? = null
    /**
     * Read back through the Exception type's companion object, which acts as its
     * Parcelable.Creator.
     */
    var exceptions: MutableList<Exception>? = mutableListOf()
    var fdRecurrentSet: String? = null
    var fdRelaySet: String? = null
    var hbmFinishTimeZone: String? = null
    var hbmStartTimeZone: String? = null
    var isAllDayEvent: String? = null
    var location: String? = null
    var modify: Boolean? = null
    var operateByCreator: String? = null
    var operateDatetime: String? = null
    var operateId: String? = null
    var operateType: String? = null
    var recurrent: Recurrent? = null
    var reminder: Reminder? = null
    var sensitivity: String? = null
    var start: String? = null
    var subject: String? = null
    var toModifyAttendeesEvent: String? = null
    var url: String? = null
    var user: String? = null

    /**
     * Each read must line up with the write at the same position; inserting or reordering a field
     * on one side only shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        attendees = parcel.createStringArrayList()
        belongPerson = parcel.readString()
        body = parcel.readString()
        creator = parcel.readString()
        dateTimeCreated = parcel.readString()
        docColor = parcel.readString()
        docType = parcel.readString()
        end = parcel.readString()
        eventId = parcel.readString()
        eventType = parcel.readString()
        // A null list written by writeTypedList comes back as null, not empty.
        exceptions = parcel.createTypedArrayList(Exception)
        fdRecurrentSet = parcel.readString()
        fdRelaySet = parcel.readString()
        hbmFinishTimeZone = parcel.readString()
        hbmStartTimeZone = parcel.readString()
        isAllDayEvent = parcel.readString()
        location = parcel.readString()
        // writeValue tags the type, so a null modify survives the round trip; anything not Boolean
        // becomes null.
        modify = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        operateByCreator = parcel.readString()
        operateDatetime = parcel.readString()
        operateId = parcel.readString()
        operateType = parcel.readString()
        // Uses Recurrent's class loader to find its creator; a null that was written reads back as
        // null.
        recurrent = parcel.readParcelable(Recurrent::class.java.classLoader)
        reminder = parcel.readParcelable(Reminder::class.java.classLoader)
        sensitivity = parcel.readString()
        start = parcel.readString()
        subject = parcel.readString()
        toModifyAttendeesEvent = parcel.readString()
        url = parcel.readString()
        user = parcel.readString()
    }

    /**
     * Order here defines the wire format that the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(attendees)
        parcel.writeString(belongPerson)
        parcel.writeString(body)
        parcel.writeString(creator)
        parcel.writeString(dateTimeCreated)
        parcel.writeString(docColor)
        parcel.writeString(docType)
        parcel.writeString(end)
        parcel.writeString(eventId)
        parcel.writeString(eventType)
        parcel.writeTypedList(exceptions)
        parcel.writeString(fdRecurrentSet)
        parcel.writeString(fdRelaySet)
        parcel.writeString(hbmFinishTimeZone)
        parcel.writeString(hbmStartTimeZone)
        parcel.writeString(isAllDayEvent)
        parcel.writeString(location)
        // Written as a tagged value rather than a primitive so that null can be told apart from
        // false.
        parcel.writeValue(modify)
        parcel.writeString(operateByCreator)
        parcel.writeString(operateDatetime)
        parcel.writeString(operateId)
        parcel.writeString(operateType)
        // Flags are passed on unchanged to the nested Parcelables.
        parcel.writeParcelable(recurrent, flags)
        parcel.writeParcelable(reminder, flags)
        parcel.writeString(sensitivity)
        parcel.writeString(start)
        parcel.writeString(subject)
        parcel.writeString(toModifyAttendeesEvent)
        parcel.writeString(url)
        parcel.writeString(user)
    }

    /**
     * Zero: no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CalendarBean> {
        override fun createFromParcel(parcel: Parcel): CalendarBean {
            return CalendarBean(parcel)
        }

        /**
         * Filled with nulls; the platform fills in the entries.
         */
        override fun newArray(size: Int): Array<CalendarBean?> {
            return arrayOfNulls(size)
        }
    }

}

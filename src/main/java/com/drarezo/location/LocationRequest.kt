/*
 * Describes a location request as a Parcelable passed to the location service: an accuracy mode, a
 * single-shot flag and an update interval in milliseconds. Builder supplies defaults for anything
 * not set.
 */
package com.drarezo.location

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import androidx.annotation.IntRange

/**
 * singleShot is mutable so requestSingleUpdate can force it on an existing request.
 */
class LocationRequest(@Mode val mode: Int, var singleShot: Boolean, val interval: Long) : Parcelable {


    /**
     * Reads in writeToParcel's order, and the flag travels as an int in which only 1 means true.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            1 == source.readInt(),
            source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(mode)
        writeInt(if (singleShot) 1 else 0)
        writeLong(interval)
    }

    class Builder {
        /**
         * The defaults are High_Accuracy, repeating updates and DEFAULT_INTERVAL, which is 2000
         * ms.
         */
        @Mode
        private var mode: Int = High_Accuracy
        private var singleShot: Boolean = false
        private var interval: Long = DEFAULT_INTERVAL;
        fun setMode(@Mode mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setSingleShot(singleShot: Boolean): Builder {
            this.singleShot = singleShot
            return this
        }

        /**
         * The 1000 ms minimum is only an annotation for lint; build passes any value through
         * unchanged.
         */
        fun setInterval(@IntRange(from = 1000) interval: Long): Builder {
            this.interval = interval
            return this
        }

        fun build(): LocationRequest {
            return LocationRequest(mode, singleShot, interval)
        }
    }

    /**
     * SOURCE retention means the mode is checked only at compile time, so a parcel can still carry
     * any int.
     */
    @IntDef(Battery_Saving, Device_Sensors, High_Accuracy)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    companion object {
        const val Battery_Saving = 1
        const val Device_Sensors = 2
        const val High_Accuracy = 3

        const val DEFAULT_INTERVAL = 1000L * 2


        @JvmField
        val CREATOR: Parcelable.Creator<LocationRequest> = object : Parcelable.Creator<LocationRequest> {
            override fun createFromParcel(source: Parcel): LocationRequest {
                return LocationRequest(source)
            }

            override fun newArray(size: Int): Array<LocationRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}

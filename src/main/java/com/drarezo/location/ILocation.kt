/*
 * Carries one platform location fix, of a type T that is both a Location and Parcelable, together
 * with a location type, an error code and info, and address fields, so a whole result can cross a
 * Binder boundary as one Parcelable. Latitude, longitude and speed are read from the wrapped
 * location. The other properties are open getters over the public m-prefixed fields, which
 * subclasses can override. writeToParcel and readFromParcel must keep the same field order,
 * because the parcel carries no field names.
 */
package com.drarezo.location

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

open class ILocation<T> : Parcelable where T : Location, T : Parcelable {
    /**
     * Set only by the constructor that takes a location or by readFromParcel. After the
     * no-argument constructor it stays uninitialized, and latitude, longitude, speed, toString and
     * writeToParcel then throw UninitializedPropertyAccessException.
     */
    lateinit var location: T
        private set
    var mLocationType: Int = 0
    var mLocationDetail: String? = null
    var mErrorCode: Int = 0
    var mErrorInfo: String? = null
    var mCountry: String? = null
    var mStreet: String? = null
    var mCity: String? = null
    var mProvince: String? = null
    var mDistrict: String? = null
    var mCityCode: String? = null
    var mAdCode: String? = null
    var mAddress: String? = null

    constructor()

    constructor(location: T) {
        this.location = location
    }

    constructor(source: Parcel) {
        readFromParcel(source)
    }

    open val locationType: Int
        get() = mLocationType

    open val locationDetail: String?
        get() = mLocationDetail

    open val errorCode: Int
        get() = mErrorCode

    open val errorInfo: String?
        get() = mErrorInfo

    open val country: String?
        get() = mCountry

    open val street: String?
        get() = mStreet

    open val city: String?
        get() = mCity

    open val province: String?
        get() = mProvince

    open val district: String?
        get() = mDistrict

    open val cityCode: String?
        get() = mCityCode

    open val adCode: String?
        get() = mAdCode

    open val address: String?
        get() = mAddress

    open val latitude: Double
        get() = location.latitude

    open val longitude: Double
        get() = location.longitude

    open val speed: Float
        get() = location.speed

    override fun toString(): String {
        return location.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    fun readFromParcel(source: Parcel) {
        // The class name that writeToParcel writes first is loaded here so its class loader can
        // unmarshal the location. A null or empty name throws IllegalArgumentException, and a name
        // that cannot be loaded fails in Class.forName.
        val className = source.readString()
        if (className.isNullOrEmpty()) {
            throw  IllegalArgumentException()
        }
        val clz = Class.forName(className)
        location = source.readParcelable<Parcelable>(clz.classLoader)!! as T
        // The remaining fields are read in exactly the order writeToParcel writes them:
        // mLocationType, mLocationDetail and mErrorCode, then nine strings.
        mLocationType = source.readInt()
        mLocationDetail = source.readString()
        mErrorCode = source.readInt()
        mErrorInfo = source.readString()
        mCountry = source.readString()
        mStreet = source.readString()
        mCity = source.readString()
        mProvince = source.readString()
        mDistrict = source.readString()
        mCityCode = source.readString()
        mAdCode = source.readString()
        mAddress = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(location.javaClass.name)
        dest.writeParcelable(location, flags)
        dest.writeInt(mLocationType)
        dest.writeString(mLocationDetail)
        dest.writeInt(this.mErrorCode)
        dest.writeString(mErrorInfo)
        dest.writeString(mCountry)
        dest.writeString(mStreet)
        dest.writeString(mCity)
        dest.writeString(mProvince)
        dest.writeString(mDistrict)
        dest.writeString(mCityCode)
        dest.writeString(mAdCode)
        dest.writeString(mAddress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ILocation<Location>?> = object : Parcelable.Creator<ILocation<Location>?> {
            override fun createFromParcel(source: Parcel): ILocation<Location> {
                return ILocation(source)
            }

            override fun newArray(size: Int): Array<ILocation<Location>?> {
                return arrayOfNulls(size)
            }
        }
    }
}

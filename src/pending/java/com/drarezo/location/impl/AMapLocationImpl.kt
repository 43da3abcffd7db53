package com.drarezo.location.impl

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.location.AMapLocation
import com.drarezo.location.ILocation

import kotlin.jvm.JvmField

internal class AMapLocationImpl : ILocation<AMapLocation>, Parcelable {

    /**
     * Copies the AMap-specific fields once. Later changes to the wrapped location do not reach
     * these fields.
     */
    constructor(location: AMapLocation) : super(location) {
        mLocationType = getLocation().locationType
        mLocationDetail = getLocation().locationDetail
        mErrorCode = getLocation().errorCode
        mErrorInfo = getLocation().errorInfo
        mCountry = getLocation().country
        mStreet = getLocation().street
        mProvince = getLocation().province
        mCity = getLocation().city
        mDistrict = getLocation().district
        mCityCode = getLocation().cityCode
        mAdCode = getLocation().adCode
        mAddress = getLocation().address
    }

    /**
     * All restoration is delegated to the base class's Parcel constructor.
     */
    constructor(source: Parcel) : super(source)

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android requires to recreate the
        // object from a Parcel.
        @JvmField
        val CREATOR: Parcelable.Creator<AMapLocationImpl> = object : Parcelable.Creator<AMapLocationImpl> {
            override fun createFromParcel(source: Parcel): AMapLocationImpl = AMapLocationImpl(source)
            override fun newArray(size: Int): Array<AMapLocationImpl?> = arrayOfNulls(size)
        }
    }
}

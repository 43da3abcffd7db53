/*
 * Wraps an AMapLocation as a Parcelable ILocation. The location constructor copies AMap's type,
 * error and address fields into inherited fields. The Parcel constructor and CREATOR hand all
 * restoring to ILocation's Parcel constructor.
 */
package com.drarezo.location.impl

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.location.AMapLocation
import com.drarezo.location.ILocation

import kotlin.jvm.JvmField

internal class AMapLocationImpl : ILocation<AMapLocation>, Parcelable {

    constructor(location: AMapLocation) : super(location) {
        mLocationType = location.locationType
        mLocationDetail = location.locationDetail
        mErrorCode = location.errorCode
        mErrorInfo = location.errorInfo
        mCountry = location.country
        mStreet = location.street
        mProvince = location.province
        mCity = location.city
        mDistrict = location.district
        mCityCode = location.cityCode
        mAdCode = location.adCode
        mAddress = location.address
    }

    constructor(source: Parcel) : super(source)

    companion object {
        // @JvmField exposes CREATOR as the static field that Android's Parcelable mechanism looks
        // up.
        @JvmField
        val CREATOR: Parcelable.Creator<AMapLocationImpl> = object : Parcelable.Creator<AMapLocationImpl> {
            override fun createFromParcel(source: Parcel): AMapLocationImpl = AMapLocationImpl(source)
            override fun newArray(size: Int): Array<AMapLocationImpl?> = arrayOfNulls(size)
        }
    }
}

package com.drarezo.location.impl

import com.autonavi.amap.mapcore.Inner_3dMap_location
import com.drarezo.location.ILocation

/**
 * The location the 3D map reports for the device. Like AMapLocationImpl, the map's fields are
 * copied once.
 */
internal class AMap3dLocationImpl(location: Inner_3dMap_location) : ILocation<Inner_3dMap_location>(location) {
    init {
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
}

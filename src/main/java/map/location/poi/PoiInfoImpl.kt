/*
 * Adapts the search library's PoiItem to PoiInfo. Each property is read from the wrapped item on
 * every access, so the values always reflect the item's current state.
 */
package map.location.poi

import map.location.PoiInfo
import com.amap.api.services.core.PoiItem

class PoiInfoImpl(val poiItem: PoiItem) : PoiInfo {
    override val typeCode: String?
        get() = poiItem.typeCode

    override val provinceCode: String?
        get() = poiItem.provinceCode

    override val direction: String?
        get() = poiItem.direction

    override val adName: String?
        get() = poiItem.adName

    /**
     * Builds a new two-element array on every call, with latitude at index 0 and longitude at
     * index 1; changing the returned array does not affect the item.
     */
    override val latLng: DoubleArray
        get() = doubleArrayOf(
            poiItem.latLonPoint.latitude,
            poiItem.latLonPoint.longitude
        )

    override val postcode: String?
        get() = poiItem.postcode

    override val provinceName: String?
        get() = poiItem.provinceName

    override val snippet: String?
        get() = poiItem.snippet

    override val title: String?
        get() = poiItem.title

    override val cityCode: String?
        get() = poiItem.cityCode


    override val adCode: String?
        get() = poiItem.adCode

    override val cityName: String?
        get() = poiItem.cityName

    override val poiId: String?
        get() = poiItem.poiId

    override val businessArea: String?
        get() = poiItem.businessArea

    /**
     * Distance from the searched position, passed through unchanged as the item reports it.
     */
    override val distance: Int
        get() = poiItem.distance

    override val tel: String?
        get() = poiItem.tel

    override val typeDes: String?
        get() = poiItem.typeDes

    override val email: String?
        get() = poiItem.email

}

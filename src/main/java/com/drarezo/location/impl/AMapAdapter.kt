/*
 * Connects an AMap MapView to McMapView's adapter and MapController contracts. createView must run
 * before onCreate or any other call, because it builds the MapView and the reverse geocoder that
 * the later methods use. onCreate either tracks the device's own location and forwards map taps,
 * or, when the saved state holds both "lat" and "lng", centres on that point and marks it.
 * addMarker clears the map and starts an asynchronous reverse geocode. onRegeocodeSearched then
 * draws a titled marker showing the address and hands an AMapLocationImpl to the stored callback.
 * Lifecycle calls go straight to the MapView, and location and map-load events are relayed to the
 * registered lambdas.
 */
package com.drarezo.location.impl

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.autonavi.amap.mapcore.Inner_3dMap_location
import com.drarezo.location.ILocation
import com.drarezo.location.McMapView
import com.drarezo.location.R
import com.drarezo.util.LocaleHelper
import com.drarezo.util.ResUtils

import map.location.MapController

import java.util.Locale

internal class AMapAdapter(private val context:Context) : McMapView.Companion.Adapter(), AMap.OnMyLocationChangeListener, AMap.OnMapLoadedListener, MapController, GeocodeSearch.OnGeocodeSearchListener {

    private var onLocationChangeListener: ((android.location.Location?) -> Unit)? = null
    private var mapLoadedListener: (() -> Unit)? = null
    private var mapClickListener: ((lat: Double, lon: Double) -> Unit)? = null
    /**
     * Saved by addMarker and read only when the geocode result arrives, so a later addMarker call
     * replaces the title used for any result still pending.
     */
    private var markerTitle: String? = null

    private lateinit var mapView: MapView
    /**
     * Replaced on each addMarker call and never cleared, so only the latest callback receives
     * results.
     */
    private var regeocodeCallback: ((ILocation<*>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?, mapViewSavedInstanceState: Bundle?) {
        // The MapView receives its own bundle and must be created before mapView.map is used
        // below.
        mapView.onCreate(mapViewSavedInstanceState)
        val aMap = mapView.map
        aMap.setOnMyLocationChangeListener(this)
        aMap.setOnMapLoadedListener(this)

        val myLocationStyle = MyLocationStyle()
        // The location dot rotates with heading without re-centring the camera, updates every 2000
        // ms and has an invisible accuracy circle.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
            .interval(2000)
            .strokeColor(Color.TRANSPARENT)
            .radiusFillColor(Color.TRANSPARENT)
            .strokeWidth(0f)
        aMap.myLocationStyle = myLocationStyle
        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false

        uiSettings.isMyLocationButtonEnabled = true
        // Restore mode needs both keys; if either "lat" or "lng" is missing, the map falls back to
        // live-location mode.
        if (savedInstanceState == null || !savedInstanceState.containsKey("lat") || !savedInstanceState.containsKey(
                "lng"
            )
        ) {
            aMap.isMyLocationEnabled = true
            // Taps are forwarded only in this branch, so a map restored to a saved point never
            // invokes mapClickListener.
            aMap.setOnMapClickListener { latLng -> mapClickListener?.invoke(latLng.latitude, latLng.longitude) }
        } else {
            // Here the own-location layer is turned off, and the saved point is shown with a plain
            // marker whose info window is opened.
            aMap.isMyLocationEnabled = false
            val firstLatLng = LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"))
            aMap.moveCamera(CameraUpdateFactory.newLatLng(firstLatLng))
            val markerOptions = MarkerOptions()
            markerOptions.position(firstLatLng)
            val marker = aMap.addMarker(markerOptions)
            marker.showInfoWindow()
        }
        // Only an exact match with zh_CN selects Chinese, so locales such as zh_TW or a bare zh
        // fall back to "en".
        val locale = if (LocaleHelper.getLocale(context) == Locale.SIMPLIFIED_CHINESE) "zh_cn" else "en"
        aMap.setMapLanguage(locale)
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f)) // 设置地图的缩放级别
        // The night map is used unless the theme's isLightTheme attribute resolves to true.
        aMap.mapType = if (ResUtils.getAttrBoolValue(
                mapView.context,
                R.attr.isLightTheme
            )
        ) AMap.MAP_TYPE_NORMAL else AMap.MAP_TYPE_NIGHT
    }

    override fun createView(context: Context): View {
        // mapView and geocoderSearch are lateinit, so calling any other method before this one
        // throws UninitializedPropertyAccessException.
        mapView = MapView(context)
        // geocoder initialize
        val geocoder = GeocodeSearch(context)
        geocoder.setOnGeocodeSearchListener(this)
        geocoderSearch = geocoder
        return mapView
    }

    override fun addMarker(title: String?, lat: Double, lon: Double, callback: ((ILocation<*>) -> Unit)?) {
        // Earlier markers are removed before the new query; the true argument keeps the
        // my-location overlay.
        mapView.map.clear(true)
        markerTitle = title
        regeocodeCallback = callback
        val point = LatLonPoint(lat, lon)
        // The search uses a 200 m radius in AMap coordinates, and the answer arrives later in
        // onRegeocodeSearched.
        val regeoQuery = RegeocodeQuery(point, 200f, GeocodeSearch.AMAP)
        regeoQuery.setLatLonType(GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(regeoQuery)
    }

    override fun setOnMapClickListener(listener: ((lat: Double, lon: Double) -> Unit)?) {
        mapClickListener = listener
    }

    override fun onSaveInstanceState(mapViewSavedInstanceState: Bundle?) {
        mapView.onSaveInstanceState(mapViewSavedInstanceState)
    }

    override fun changeLatLng(lat: Double, lng: Double) {
        // The camera only pans to the new centre; the zoom level is left as it is.
        mapView.map.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(lat, lng)))
    }

    override fun getLastKnownLocation(): ILocation<*>? {
        // The more specific AMap types are checked first, any other non-null location gets the
        // generic ILocation wrapper, and no location gives null.
        if (mapView.map.myLocation is Inner_3dMap_location) {
            return AMap3dLocationImpl(mapView.map.myLocation as Inner_3dMap_location)
        } else if (mapView.map.myLocation is AMapLocation) {
            return AMapLocationImpl(mapView.map.myLocation as AMapLocation)
        } else if (mapView.map.myLocation != null) {
            return ILocation(mapView.map.myLocation)
        }
        return null
    }

    override fun onMyLocationChange(location: Location?) {
        onLocationChangeListener?.invoke(location)
    }

    override fun onMapLoaded() {
        mapLoadedListener?.invoke()
    }

    override fun onDestroy() {
        mapView.onDestroy()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun setOnLocationChangeListener(listener: (Location?) -> Unit) {
        onLocationChangeListener = listener
    }

    override fun setOnMapLoadedListener(listener: () -> Unit) {
        mapLoadedListener = listener
    }

    override fun getShowInWindowMarkerLocation(): ILocation<*>? {
        // If several markers have open info windows, the last one in the list wins. Its address is
        // rebuilt from the snippet with the line break removed, which undoes the 15-character
        // split made in onRegeocodeSearched.
        val location = mapView.map.mapScreenMarkers.findLast { it.isInfoWindowShown }
        if (null != location) {
            val loc = AMapLocation("Marker")
            loc.latitude = location.position.latitude
            loc.longitude = location.position.longitude
            loc.address = location.snippet?.replace("\n", "")
            return AMapLocationImpl(loc)
        }
        return null
    }

    private lateinit var geocoderSearch: GeocodeSearch

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        // A location is always passed to the callback, even on failure: rCode goes into errorCode,
        // and the coordinates become NaN when the result is null.
        val location = AMapLocation("Regeocode")
        location.errorCode = rCode
        location.latitude = regeocodeResult?.regeocodeQuery?.point?.latitude ?: Double.NaN
        location.longitude = regeocodeResult?.regeocodeQuery?.point?.longitude ?: Double.NaN
        location.address = regeocodeResult?.regeocodeAddress?.formatAddress
        // The marker is drawn only when a result exists, but the callback below still runs in both
        // cases.
        if (regeocodeResult != null) {
            val markerOption = MarkerOptions()
            markerOption.title(markerTitle)
            markerOption.position(
                LatLng(
                    regeocodeResult.regeocodeQuery.point.latitude,
                    regeocodeResult.regeocodeQuery.point.longitude
                )
            )

            // For example, a 20-character address becomes its first 15 characters, a newline and
            // the remaining 5; an address of 15 or fewer characters stays on one line.
            val addressBuilder = if (regeocodeResult.regeocodeAddress.formatAddress.length > 15) {
                regeocodeResult.regeocodeAddress.formatAddress.substring(
                    0,
                    15
                ) + "\n" + regeocodeResult.regeocodeAddress.formatAddress.substring(15)
            } else {
                regeocodeResult.regeocodeAddress.formatAddress
            }
            markerOption.snippet(addressBuilder)
            mapView.map.addMarker(markerOption).showInfoWindow()
        }
        regeocodeCallback?.invoke(AMapLocationImpl(location))
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

    }
}

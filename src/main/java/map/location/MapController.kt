/*
 * Abstracts a map view with listeners for location changes, loading and clicks, and methods to
 * move to coordinates and add markers; two methods have default bodies.
 */
package map.location

import android.location.Location
import com.drarezo.location.ILocation

interface MapController {
    fun setOnLocationChangeListener(listener: ((Location?) -> Unit))
    fun changeLatLng(lat: Double, lng: Double)
    fun setOnMapLoadedListener(listener: () -> Unit)
    fun setOnMapClickListener(listener: ((Double, Double) -> Unit)?)
    fun addMarker(title: String?, lat: Double, lng: Double, func: ((ILocation<*>) -> Unit)? = null) {}
    fun getLastKnownLocation(): ILocation<*>?

    fun getShowInWindowMarkerLocation(): ILocation<*>? {
        return null
    }

}

/*
 * Places one marker with the given title and coordinates on a map view.
 */
package map.location

import com.drarezo.location.McMapView

object MapControllerDefaults {
    fun showMarker(mapView: McMapView, title: String?, lat: Double, lng: Double) {
        mapView.addMarker(title, lat, lng, null)
    }
}

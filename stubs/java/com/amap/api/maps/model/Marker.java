// Stand-in for com.amap.api.maps.model.Marker (AMap 3D map SDK, served, but a marker lives in the native map engine):
// a marker of the AMap stand-in with the position, title and snippet of its options and whether its info window
// shows; as on the map, one info window shows at a time.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public final LatLng getPosition() {
        return options.getPosition();
    }

    public final String getSnippet() {
        return options.getSnippet();
    }

    public final void showInfoWindow() {
        for (Marker marker : map.getMapScreenMarkers()) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public final boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}

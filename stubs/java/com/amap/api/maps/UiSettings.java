// Stand-in for com.amap.api.maps.UiSettings (AMap 3D map SDK, served, but its controls are drawn by the native map
// engine): the map's control switches, as the AMap stand-in's view shows them (the my-location button).
package com.amap.api.maps;

public final class UiSettings {
    private final Runnable changed;
    private boolean zoomControlsEnabled = true, myLocationButtonEnabled;

    UiSettings(Runnable changed) {
        this.changed = changed;
    }

    public final boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public final void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public final boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public final void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        changed.run();
    }
}

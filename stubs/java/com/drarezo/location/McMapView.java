// Stand-in for the app's map view over the native-only AMap 3D map SDK (no served library): a plain
// view with no map drawn. It knows the point handed in (extras "lat"/"lng") or the device's last fix,
// and keeps the marker last added. Each point gets its address as the map looks it up: the location
// settings' address (mc.location.address) at their point, else the nearest place of stubs.map.Places.
package com.drarezo.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import stubs.map.Places;

public class McMapView extends FrameLayout {
    private ILocation<Location> lastKnownLocation;
    private ILocation<Location> markerLocation;

    public McMapView(Context context) { super(context); }

    public McMapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle extras, Bundle savedInstanceState) {
        Location location = null;
        if (extras != null && extras.containsKey("lat") && extras.containsKey("lng")) {
            location = new Location("Marker");
            location.setLatitude(extras.getDouble("lat"));
            location.setLongitude(extras.getDouble("lng"));
        } else {
            android.location.LocationManager manager = (android.location.LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                location = manager == null ? null : manager.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
            } catch (SecurityException e) {
                location = null;
            }
        }
        lastKnownLocation = location == null ? null : located(location);
    }

    /** The point with its address (the settings' within 200 m, else a known place within 500 m). */
    private static ILocation<Location> located(Location location) {
        ILocation<Location> located = new ILocation<>(location);
        String lat = System.getProperty("mc.location.latitude"), lng = System.getProperty("mc.location.longitude");
        if (lat != null && lng != null && Places.distance(location.getLatitude(), location.getLongitude(), Double.parseDouble(lat), Double.parseDouble(lng)) <= 200) {
            located.setMAddress(System.getProperty("mc.location.address"));
        }
        if (located.getAddress() == null || located.getAddress().isEmpty()) {
            located.setMAddress(Places.addressNear(location.getLatitude(), location.getLongitude(), 500));
        }
        return located;
    }

    public void bindLifecycle(Lifecycle lifecycle) { }

    public void onSaveInstanceState(Bundle outState) { }

    public void setOnLocationChangeListener(Function1<? super Location, Unit> listener) {
        if (lastKnownLocation != null) post(() -> listener.invoke(lastKnownLocation.getLocation()));
    }

    public void changeLatLng(double lat, double lng) { }

    public void setOnMapLoadedListener(Function0<Unit> listener) { post(listener::invoke); }

    public void setOnMapClickListener(Function2<? super Double, ? super Double, Unit> listener) { }

    public void addMarker(String title, double lat, double lng, Function1<? super ILocation<?>, Unit> func) {
        Location location = new Location("Marker");
        location.setLatitude(lat);
        location.setLongitude(lng);
        markerLocation = located(location);
        if (func != null) func.invoke(markerLocation);
    }

    public ILocation<?> getLastKnownLocation() { return lastKnownLocation; }

    public ILocation<?> getShowInWindowMarkerLocation() { return markerLocation; }
}

// Stand-in for com.amap.api.maps.AMap (AMap 3D map SDK, served, but its map engine is native code built for
// Android only). The map keeps its camera (AMap's default, Beijing at zoom 10, until moved), its markers, their
// info windows and its my-location state. While my location is enabled and the view resumed it locates every
// interval of the my-location style (once for the SHOW and LOCATE types): the device's last fix, else the location
// settings (mc.location.latitude / longitude), with the address stubs.map.Places gives the point; the centring
// types move the camera there. A tap on the view reaches the map click listener with the point under it. The map
// has loaded when its view first resumes: the map-loaded listener hears it once.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

import stubs.map.Places;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;
    /** Camera messages carry points as pixels at this zoom level. */
    private static final int PIXEL_LEVEL = 20;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private double latitude = 39.90923, longitude = 116.397428;
    private float zoom = 10;
    private int mapType = MAP_TYPE_NORMAL;
    private String mapLanguage = "zh_cn";
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, resumed;
    private Location myLocation;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            Location fix = deviceFix();
            if (fix != null) {
                Inner_3dMap_location location = new Inner_3dMap_location(fix);
                location.setAddress(Places.addressOf(fix.getLatitude(), fix.getLongitude()));
                myLocation = location;
                int type = myLocationStyle.getMyLocationType();
                if (type >= MyLocationStyle.LOCATION_TYPE_LOCATE && type <= MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE) {
                    setCamera(fix.getLatitude(), fix.getLongitude(), zoom);
                }
                if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
            }
            if (myLocationStyle.getMyLocationType() > MyLocationStyle.LOCATION_TYPE_LOCATE) {
                handler.postDelayed(this, Math.max(1000, myLocationStyle.getInterval()));
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
        uiSettings = new UiSettings(view::showMyLocationButton);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void moveCamera(CameraUpdate update) {
        AbstractCameraUpdateMessage message = update.getCameraUpdateFactoryDelegate();
        if (message.geoPoint != null) {
            DPoint target = VirtualEarthProjection.pixelsToLatLong(message.geoPoint.x, message.geoPoint.y, PIXEL_LEVEL);
            setCamera(target.y, target.x, zoom);
        }
        if (!Float.isNaN(message.zoom)) setCamera(latitude, longitude, message.zoom);
    }

    /** No animation: the camera is where it ends. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Every marker counts as on screen (no map is drawn). */
    public final List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Removes the markers; my location is no marker here, so it stays either way. */
    public final void clear(boolean isKeepMyLocationOverlay) {
        markers.clear();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public final void setMapLanguage(String language) {
        mapLanguage = language;
    }

    public final MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        relocate();
        view.showMyLocationButton();
    }

    /** The last location the map found, or null before the first. */
    public final Location getMyLocation() {
        return myLocation;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed && !loaded) {
            // the map has loaded once its view first shows
            loaded = true;
            if (mapLoadedListener != null) handler.post(mapLoadedListener::onMapLoaded);
        }
        relocate();
    }

    private void relocate() {
        handler.removeCallbacks(locate);
        if (myLocationEnabled && resumed) handler.post(locate);
    }

    private Location deviceFix() {
        Context context = view.getContext();
        try {
            Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (fix != null) return fix;
        } catch (SecurityException e) {
            return null;
        }
        String lat = System.getProperty("mc.location.latitude"), lng = System.getProperty("mc.location.longitude");
        if (lat == null || lng == null) return null;
        Location fix = new Location("lbs");
        fix.setLatitude(Double.parseDouble(lat));
        fix.setLongitude(Double.parseDouble(lng));
        return fix;
    }

    void setCamera(double latitude, double longitude, float zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }

    double[] camera() {
        return new double[]{latitude, longitude, zoom};
    }

    void moveToMyLocation() {
        if (myLocation != null) setCamera(myLocation.getLatitude(), myLocation.getLongitude(), zoom);
    }

    /** A tap the given pixels from the view's centre: the point there at the camera's zoom. */
    void click(float dx, float dy) {
        DPoint centre = VirtualEarthProjection.latLongToPixelsDouble(latitude, longitude, PIXEL_LEVEL);
        double scale = Math.pow(2, PIXEL_LEVEL - zoom);
        DPoint point = VirtualEarthProjection.pixelsToLatLong(centre.x + dx * scale, centre.y + dy * scale, PIXEL_LEVEL);
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(point.y, point.x));
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}

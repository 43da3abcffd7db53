/*
 * Gives whether the GPS provider is on, and converts a GCJ-02 point to WGS-84 or BD-09. Both
 * conversions take and return latitude first. The WGS-84 path uses the two private transform
 * helpers to get an offset, turns that offset into degrees, and subtracts it from the input. The
 * BD-09 path uses no helpers and only perturbs the point in polar form.
 */
package com.drarezo.util;

import android.content.Context;
import android.location.LocationManager;

/** GPS state, and conversions from GCJ-02 coordinates to WGS-84 and BD-09. */
public final class GPSUtils {

    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private GPSUtils() {
    }

    public static boolean isGpsAvailable(Context context) {
        // getSystemService can give null, and the next line then answers false instead of
        // throwing.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** {latitude, longitude} in WGS-84. */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        // Both helpers take the point relative to longitude 105 and latitude 35. For example, lat
        // 35 and lon 105 give x = y = 0, which makes dLat = -100 and dLon = 300.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the offsets into degrees. Latitude is divided by the meridian radius
        // A(1-EE)/(1-EE·sin²φ)^1.5, and longitude by the parallel radius A·cosφ/√(1-EE·sin²φ),
        // with 180/PI applied to both.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        // Evaluates to {lat - dLat, lon - dLon}. The offset is taken once at the given point and
        // is not iterated.
        return new double[]{lat * 2 - (lat + dLat), lon * 2 - (lon + dLon)};
    }

    /** {latitude, longitude} in BD-09. */
    public static double[] gcj02_To_Bd09(double lat, double lon) {
        // Treats (lon, lat) as a planar vector and nudges its length z and its angle theta. The
        // next line nudges theta.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // sin gives latitude because theta came from atan2(lat, lon), and each axis then gets a
        // fixed shift.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double transformLat(double x, double y) {
        // The abs keeps the square root defined when x is negative, which happens west of
        // longitude 105.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}

// Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served): one fix of the stand-in
// LocationClient.
package com.baidu.location;

/**
 * One fix's coordinates, accuracy radius and address, set once through the constructor.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}

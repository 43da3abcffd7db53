// Stand-in for com.amap.api.services.geocoder.GeocodeSearch (AMap search SDK, served, but it geocodes on AMap's
// servers, which cannot be reached here): the address of a point is stubs.map.Places.addressOf (the location
// settings' address near their point, else the nearest known place). It answers on the main thread as the SDK
// does: code 1000 with the query and its address, and for a point with no address an empty format address
// (what the SDK makes of the server's empty regeocode).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import stubs.map.Places;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String found = Places.addressOf(point.getLatitude(), point.getLongitude());
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress(found == null ? "" : found);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

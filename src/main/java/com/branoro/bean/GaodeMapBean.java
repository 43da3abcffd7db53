package com.branoro.bean;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The device's location through the AMap location client: one location at a time, the last one
 * kept.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GaodeMapBean {

    @RootContext
    Context context;

    private AMapLocationClient client;
    private AMapLocation lastLocation;

    /** Asks the location once; the listener (if any) hears it, and it is kept as the last one. */
    public void location(final AMapLocationListener listener) {
        if (client == null) {
            client = new AMapLocationClient(context);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    lastLocation = location;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
        client.startLocation();
    }

    /** The last location found, null before the first. */
    public AMapLocation getLocatoin() {
        return lastLocation;
    }
}

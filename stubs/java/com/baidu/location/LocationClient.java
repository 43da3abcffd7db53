// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served and locating through Baidu's
// servers, which cannot be reached here): reports the location set in the system properties
// mc.location.latitude / mc.location.longitude (and mc.location.address), on each requestLocation() and every
// scan span while started; without them each report is null, as the SDK reports a failed fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix now; only a started client answers. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation location = locate();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        try {
            double lat = Double.parseDouble(System.getProperty("mc.location.latitude"));
            double lng = Double.parseDouble(System.getProperty("mc.location.longitude"));
            String address = "all".equals(option.getAddrType()) ? System.getProperty("mc.location.address", "") : null;
            return new BDLocation(lat, lng, 0f, address);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}

// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK, served, but it locates through
// AMap's servers, which cannot be reached here): reports the location set in the system properties
// mc.location.latitude / mc.location.longitude (and mc.location.address), once or every option interval while
// started; without them each report is a failure (error code 4, network).
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastKnown;
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            lastKnown = locate();
            if (listener != null) listener.onLocationChanged(lastKnown);
            if (option.isOnceLocation()) started = false;
            else if (started) handler.postDelayed(this, Math.max(1000, option.getInterval()));
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    /**
     * This stub ignores both arguments and does nothing, unlike the AMap SDK, which keeps locating
     * in the background with the given notification shown.
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String lat = System.getProperty("mc.location.latitude"), lng = System.getProperty("mc.location.longitude");
        try {
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
            location.setTime(System.currentTimeMillis());
            location.setLocationType(1);
            if (option.isNeedAddress()) location.setAddress(System.getProperty("mc.location.address", ""));
            location.setErrorCode(0);
        } catch (NullPointerException | NumberFormatException e) {
            location.setErrorCode(4);
            location.setErrorInfo("no location set (mc.location.latitude / mc.location.longitude)");
        }
        return location;
    }
}

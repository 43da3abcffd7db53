package com.drarezo.aop.track;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Continuous location tracking: each alarm (scheduled by MainAspect) sends the device's last known
 * location with the user to the tracking url.
 */
public class TrackReceiver extends BroadcastReceiver {
    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult pending = goAsync();
        new Thread(() -> {
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    JSONObject body = new JSONObject().put("uid", MucSdk.uid()).put("time", location.getTime())
                            .put("latitude", location.getLatitude()).put("longitude", location.getLongitude());
                    Request request = new Request.Builder().url(BuildConfigHelper.string("MC_TRACKING_URL"))
                            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
                    new OkHttpClient().newCall(request).execute().close();
                }
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                pending.finish();
            }
        }).start();
    }
}

/*
 * Routes web-page actions to map and location features: opening an external map app to view a
 * point or plan a route, one-shot and repeating location fixes, stopping those updates, and
 * keyword POI search. Location work goes through location(). It asks for fine and coarse location
 * permission, warns when GPS is off, then registers a PluginLocationListener with the shared
 * LocationManager. Repeating listeners are kept in mListenerMap under a caller-given or generated
 * id, so stopUpdatingLocation and onDestroy can unregister them, and they also turn on a
 * background-location notification. Results reach JavaScript through the CallbackContext, which
 * stays open for repeating requests.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.drarezo.location.ILocation;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.util.AppUtils;
import com.drarezo.util.GPSUtils;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.mmp2.R;
import com.branoro.web.WebAidlManger;

import map.location.OnLocationChangedListener;
import map.location.PoiInfo;
import map.location.PoiSearchListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图相关
 */
public class MideaMapPlugin extends PermissionPlugin {
    /**
     * Both permissions are requested together, and the caller gets back a single boolean; every
     * location fix and every POI search asks for them first.
     */
    public final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Holds only repeating listeners, keyed by listener id. One-shot listeners are never stored
     * here.
     */
    public final Map<Integer, PluginLocationListener> mListenerMap = new HashMap<>();

    /**
     * Cordova dispatch: returns true for each of the six handled actions, and false otherwise so
     * Cordova reports the action as unknown.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("navTo")) {
            try {
                // A RemoteException from the remote interface lands in the outer catch, and its
                // message goes to the page.
                String appName = WebAidlManger.getInterface().getIApplication().getAppName();
                // Args are [longitude, latitude, optional name]. optDouble gives NaN for a missing
                // or non-numeric entry, and that value is formatted into the URI as it stands.
                Double lng = args.optDouble(0);
                Double lat = args.optDouble(1);
                String dName = args.length() > 2 ? args.getString(2) : "";

                try {
                    // The app name and point name are URI-encoded. The coordinates go in through
                    // %s as Double.toString, so 113.5 becomes "113.5".
                    String uri = String.format("androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0", Uri.encode(appName), Uri.encode(dName), lat, lng);
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    in.addCategory(Intent.CATEGORY_DEFAULT);
                    // The intent is pinned to one external package. If that app is missing,
                    // startActivity throws, and the inner catch sends the localized failure string
                    // to the page.
                    in.setPackage("com.autonavi.minimap");
                    cordova.getActivity().startActivity(in);
                } catch (Exception e) {
                    MLog.e(e);
                    callbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));
                }

            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }
        // Args are [destination longitude, destination latitude, start longitude, start latitude,
        // optional destination name]. A missing name falls back to the fixed default text.
        if (action.equals("navToWithFrom")) {
            try {
                String appName = WebAidlManger.getInterface().getIApplication().getAppName();
                Double lng = args.optDouble(0);
                Double lat = args.optDouble(1);
                Double sLng = args.optDouble(2);
                Double sLat = args.optDouble(3);
                String dName = args.length() > 4 ? args.getString(4) : "目的地";

                // The start name is a fixed literal passed without encoding, while the destination
                // name is encoded.
                String uri = String.format("androidamap://route?sourceApplication=%s&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=1",
                        Uri.encode(appName), sLat, sLng, "我的位置", lat, lng, Uri.encode(dName));
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                in.addCategory(Intent.CATEGORY_DEFAULT);
                in.setPackage("com.autonavi.minimap");
                cordova.getActivity().startActivity(in);
            } catch (ActivityNotFoundException e) {
                // Here a missing app shows an install prompt instead of calling back, so the page
                // gets no result on this path.
                new androidx.appcompat.app.AlertDialog.Builder(cordova.getActivity())
                        .setMessage("尚未安装高德")
                        .setPositiveButton("去安装", (dialog, which) -> {
                            // Opens the store listing for the same package the route intent
                            // targets. This click handler runs outside the surrounding try.
                            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            cordova.getActivity().startActivity(intent);
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create().show();
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(cordova.getActivity().getString(R.string.tips_baidumap_fail));
            }
            return true;
        }

        if (action.equals("location")) {
            // A single-shot request: its listener is not stored, and the callback closes after the
            // first result.
            location(args, callbackContext, new LocationRequest.Builder().setSingleShot(true).build());
            return true;
        }
        // 位置更新：
        if ("startUpdatingLocation".equals(action)) {
            // Args are [coordinate type, listener id, interval]. The interval is read only when a
            // third entry exists, and optLong gives 0 for a non-numeric one.
            long interval = 2000;
            if (args.length() > 2) {
                interval = args.optLong(2);
            }
            location(args, callbackContext, new LocationRequest.Builder().setInterval(interval).build());

            return true;
        }
        // 停止位置更新
        if ("stopUpdatingLocation".equals(action)) {
            // Id -1, or a missing id, means stop every stored listener. Any other id unregisters
            // just that entry.
            int listenerId = args.optInt(0, -1);
            if (listenerId == -1) {
                Collection<PluginLocationListener> listeners = mListenerMap.values();
                for (PluginLocationListener listener : listeners) {
                    LocationManager.getInstance().removeUpdates(listener);
                }
            } else if (mListenerMap.containsKey(listenerId)) {
                PluginLocationListener listener = mListenerMap.remove(listenerId);
                if (listener != null) {
                    LocationManager.getInstance().removeUpdates(listener);
                }
            }
            callbackContext.success();
            return true;
        }

        // 查询位置
        if ("getPois".equals(action)) {
            try {
                // Args are [keyword, page number, page size, longitude, latitude, city]. Note that
                // poiSearch takes latitude before longitude. optInt gives 0 for missing page
                // values.
                String keyword = args.optString(0);
                int pageNum = args.optInt(1);
                int pageSize = args.optInt(2);
                double longitude = args.optDouble(3);
                double latitude = args.optDouble(4);
                String city = args.optString(5);

                // The subscriber runs after the permission result arrives, so the surrounding try
                // only catches failures raised while setting up the subscription.
                requestPermissions(permissions).subscribe(aBoolean -> {
                    if (aBoolean) {
                        LocationManager.getInstance().poiSearch(cordova.getActivity(), keyword, pageNum, pageSize, latitude, longitude, city, new PoiSearchListener() {
                            @Override
                            public void onPoiSearched(@NotNull List<? extends PoiInfo> pois, int code) {
                                try {
                                    final JSONArray jsonArray = new JSONArray();
                                    for (PoiInfo poi : pois) {
                                        JSONObject json = new JSONObject();
                                        json.put("poiId", poi.getPoiId());
                                        // getLatLng is read as [latitude, longitude], so index 1
                                        // goes to "longitude".
                                        json.put("longitude", poi.getLatLng()[1]);
                                        json.put("latitude", poi.getLatLng()[0]);
                                        // The parts are joined with no separator, so province "A",
                                        // city "B", area "C" and snippet "D" give "ABCD".
                                        json.put("address", poi.getProvinceName() + poi.getCityName() + poi.getAdName() + poi.getSnippet());
                                        json.put("province", poi.getProvinceName());
                                        json.put("city", poi.getCityName());
                                        json.put("citycode", poi.getCityCode());
                                        json.put("title", poi.getTitle());
                                        jsonArray.put(json);
                                    }
                                    // The search code is not checked. An empty list is sent as an
                                    // empty array with success status.
                                    callbackContext.success(jsonArray);
                                } catch (JSONException e) {
                                    callbackContext.error(e.getMessage());
                                }
                            }
                        }, null);
                    } else {
                        callbackContext.error("permission denied");
                    }
                }, throwable -> {
                    MLog.e(throwable);
                    callbackContext.error(throwable.getMessage());
                });
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Shared by the location and startUpdatingLocation actions. request.getSingleShot() decides
     * whether the listener is stored, whether a notification starts, and whether error results
     * keep the callback open.
     */
    @SuppressLint("MissingPermission")
    public void location(final JSONArray args, final CallbackContext callbackContext, LocationRequest request) {
        requestPermissions(permissions).subscribe(aBoolean -> {
            if (aBoolean) {
                // The GPS dialog only informs the user. The request below is registered whether or
                // not the user opens settings.
                if (!GPSUtils.isGpsAvailable(cordova.getActivity())) {
                    String appName = AppUtils.getAppName(cordova.getActivity());
                    new AlertDialog.Builder(cordova.getActivity())
                            .setMessage(cordova.getActivity().getString(R.string.p_session_gps_unavailable, appName))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.go_setting, (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                MideaMapPlugin.this.cordova.getActivity().startActivity(intent);
                            }).show();
                }
                final PluginLocationListener listener = new MideaMapPlugin.PluginLocationListener(args, callbackContext, request);
                LocationManager.getInstance().requestLocationUpdates(request, listener);
                if (!request.getSingleShot()) {
                    // The generated id is negative and starts just below the count of stored
                    // entries, stepping down until free. With {-1, -2} stored it starts at -3;
                    // with only {-2} stored it starts at -2, finds it taken, and uses -3.
                    int defaultId = -(mListenerMap.size() + 1);
                    while (mListenerMap.containsKey(defaultId)) {
                        defaultId--;
                    }
                    // A caller-supplied id at index 1 takes precedence over the generated one.
                    int listenerId = args.optInt(1, defaultId);
                    mListenerMap.put(listenerId, listener);
                    String channelId = V5NotificationHelper.getOtherChannelId(cordova.getActivity());
                    String channelName = V5NotificationHelper.getOtherChannelName(cordova.getActivity());
                    V5NotificationHelper notificationHelper = V5NotificationHelper.getInstance(cordova.getActivity());
                    // Notification channels exist only from API 26, so older versions skip
                    // creating one and still build the notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationHelper.createNotificationChannel(channelId, channelName);
                    }

                    String appName = AppUtils.getAppName(this.cordova.getActivity());
                    String text = this.cordova.getActivity().getString(R.string.p_hybird_location_notification_content_format, appName);
                    // The same constant is used as the notification id here and is passed to
                    // enableBackgroundLocation below.
                    Notification notification = notificationHelper.createDefaultNotificationBuilder(channelId, -294086120, appName, text, null).build();
                    //开启一个通知
                    LocationManager.getInstance().enableBackgroundLocation(-294086120, notification);
                }
            } else if (callbackContext != null) {
                // On denial the page gets {code: -1, msg}. For repeating requests the callback is
                // kept open so later results can still arrive.
                JSONObject err = new JSONObject();
                err.put("code", -1);
                err.put("msg", "permission denied");
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, err);
                result.setKeepCallback(!request.getSingleShot());
                callbackContext.sendPluginResult(result);
            }
        }, MLog::e);
    }

    /**
     * Unregisters each stored listener from LocationManager and empties the map when the plugin is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Collection<PluginLocationListener> listeners = mListenerMap.values();
        for (PluginLocationListener listener : listeners) {
            LocationManager.getInstance().removeUpdates(listener);
        }
        mListenerMap.clear();
    }

    /**
     * Turns each fix into JSON and sends it through the stored callback. mArgs keeps the original
     * action args, whose index 0 selects the coordinate type.
     */
    public static class PluginLocationListener implements OnLocationChangedListener {
        public final JSONArray mArgs;
        public final CallbackContext mCallbackContext;
        public final LocationRequest mRequest;

        public PluginLocationListener(JSONArray args, CallbackContext callbackContext, LocationRequest request) {
            mArgs = args;
            mCallbackContext = callbackContext;
            mRequest = request;
        }

        /**
         * "1" converts the fix with gcj02_To_Gps84, "2" with gcj02_To_Bd09, and "0" or any other
         * value passes the fix through unchanged. Each conversion result is read as [latitude,
         * longitude].
         */
        private JSONObject locationToJson(ILocation<?> location, String args) throws JSONException {
            JSONObject json = new JSONObject();
            // Set before the branch so error results also carry the code.
            json.put("code", location.getErrorCode());
            if (location.getErrorCode() == 0) {
                json.put("code", location.getErrorCode());
                switch (args) {
                    case "1":
                        double[] gps84 = GPSUtils.gcj02_To_Gps84(location.getLatitude(), location.getLongitude());
                        json.put("latitude", gps84[0]);
                        json.put("longitude", gps84[1]);
                        break;
                    case "2":
                        double[] bd09 = GPSUtils.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
                        json.put("latitude", bd09[0]);
                        json.put("longitude", bd09[1]);
                        break;
                    case "0":
                    default:
                        json.put("longitude", location.getLongitude());
                        json.put("latitude", location.getLatitude());
                }
                // Address fields are added only on success. A failure result carries just code and
                // msg.
                json.put("address", location.getAddress());
                json.put("country", location.getCountry());
                json.put("province", location.getProvince());
                json.put("city", location.getCity());
                json.put("citycode", location.getCity());
                json.put("district", location.getDistrict());
                json.put("street", location.getStreet());
            } else {
                json.put("msg", location.getErrorInfo());
            }
            return json;
        }

        @Override
        public void onLocationChanged(@NotNull ILocation<?> location) {
            if (mCallbackContext != null) {
                try {
                    // A missing coordinate-type argument defaults to "0", which means no
                    // conversion.
                    JSONObject json = locationToJson(location, mArgs.optString(0, "0"));
                    if (location.getErrorCode() == 0) {
                        PluginResult result = new PluginResult(PluginResult.Status.OK, json);
                        // Repeating requests also post the JSON on the default EventBus and keep
                        // the callback open. Single-shot results close it.
                        if (!mRequest.getSingleShot()) {
                            EventBus.getDefault().post(new UpdatingMapLocationEvent(json.toString()));
                            result.setKeepCallback(true);
                        }
                        mCallbackContext.sendPluginResult(result);
                    } else {
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR, json);
                        if (!mRequest.getSingleShot()) {
                            EventBus.getDefault().post(new UpdatingMapLocationEvent(json.toString()));
                            result.setKeepCallback(true);
                        }
                        mCallbackContext.sendPluginResult(result);
                    }
                } catch (JSONException e) {
                    // Sent with no payload, and keeps the callback open on the same single-shot
                    // rule.
                    PluginResult result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
                    result.setKeepCallback(!mRequest.getSingleShot());
                    mCallbackContext.sendPluginResult(result);
                }
            }

        }
    }
}

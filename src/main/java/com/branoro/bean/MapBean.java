/*
 * Wraps the location manager for three jobs. It delivers a single location fix to a callback,
 * returns POI search results as a JSON string, and posts continuous updates on EventBus as
 * UpdatingMapLocationEvent. The continuous listener is stored in a field, so stopUpdatingLocation
 * removes the same object that requestStartUpdatingLocation registered. The instance keeps the
 * application context, which the POI search needs.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drarezo.location.ILocation;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;

import map.location.OnLocationChangedListener;
import map.location.PoiInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MapBean {
    public static MapBean instance;

    public Context context;


    public MapBean(Context context) {
        this.context = context;

    }

    /**
     * Lazy and not synchronized. It stores the application context, so the instance does not hold
     * an activity.
     */
    public static MapBean getInstance(Context context) {
        if (instance == null) {
            instance = new MapBean(context.getApplicationContext());
        }

        return instance;
    }


    public void location(LocationOnceCallBack callBack) {
        requestLocation(callBack);
    }

    /**
     * 定位并回调
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(final LocationOnceCallBack callBack) {
        LocationManager.getInstance().requestSingleUpdate(new LocationRequest.Builder().
                setSingleShot(true).build(), (location) -> {
            // Error code 0 means success; any other code is logged and reported through onFail. A
            // null callback is allowed and simply receives nothing.
            if (location.getErrorCode() == 0) {

                if (callBack != null) {
                    callBack.onResult(location);
                }

            } else {
                MLog.e("AMapLocation onError errorCode:" + location.getErrorCode());
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }


    /**
     * 回调地址搜索
     *
     * @param currPage  : 当前页面
     * @param getNumber : 返回条数
     * @param lati      : 纬度
     * @param longi     : 经度
     * @param city      : 城市
     */
    public void requestPoiSearch(String key, int currPage, int getNumber, double lati, double longi, String city, POICallBack callBack) {
        LocationManager.getInstance().poiSearch(context, key, currPage, getNumber, lati, longi, city, (pageResult, code) -> {
            if (callBack != null) {
                try {
                    JSONArray jsonLocationArray = new JSONArray();
                    // Each result becomes one JSON object, with getLatLng()[0] read as latitude
                    // and [1] as longitude. The address joins the province, city, AdName and
                    // snippet values with no separators.
                    for (PoiInfo poiInfo : pageResult) {

                        JSONObject jsonLocation = new JSONObject();
                        jsonLocation.put("poiId", poiInfo.getPoiId());
                        jsonLocation.put("longitude", poiInfo.getLatLng()[1]);
                        jsonLocation.put("latitude", poiInfo.getLatLng()[0]);
                        jsonLocation.put("address", poiInfo.getProvinceName() + poiInfo.getCityName() + poiInfo.getAdName() + poiInfo.getSnippet());

                        jsonLocation.put("province", poiInfo.getProvinceName());
                        jsonLocation.put("city", poiInfo.getCityName());
                        jsonLocation.put("citycode", poiInfo.getCityCode());
                        jsonLocation.put("title", poiInfo.getTitle());
                        jsonLocationArray.put(jsonLocation);
                    }
                    // If any put fails, the catch logs it and the callback is not called, so a
                    // partial list is never delivered.
                    callBack.onResult(jsonLocationArray.toString());
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }, null);

    }


    public OnLocationChangedListener locationCallback;

    /**
     * 实时定位
     */
    @SuppressLint("MissingPermission")
    public void requestStartUpdatingLocation(long interval) {
        // The listener is built once and reused. Repeated calls therefore re-register the same
        // object with the new interval, and stopUpdatingLocation can remove it.
        if (locationCallback == null) {
            locationCallback = (location) -> {
                try {
                    JSONObject jsonLocation = new JSONObject();
                    // Success posts the full address fields. Code 4 and every other code post only
                    // errorInfo; the two differ only in that the other codes are also logged.
                    if (location.getErrorCode() == 0) {
                        jsonLocation.put("longitude", location.getLongitude());
                        jsonLocation.put("latitude", location.getLatitude());
                        jsonLocation.put("address", location.getAddress());

                        jsonLocation.put("province", location.getProvince());
                        jsonLocation.put("city", location.getCity());
                        jsonLocation.put("citycode", location.getCityCode());

                        jsonLocation.put("district", location.getDistrict());
                        jsonLocation.put("street", location.getStreet());

                        EventBus.getDefault().post(new UpdatingMapLocationEvent(jsonLocation.toString()));
                    } else if (location.getErrorCode() == 4) {
                        jsonLocation.put("errorInfo", location.getErrorInfo());
                        EventBus.getDefault().post(new UpdatingMapLocationEvent(jsonLocation.toString()));
                    } else {
                        MLog.d("AMapLocation onError errorCode:" + location.getErrorCode());
                        jsonLocation.put("errorInfo", location.getErrorInfo());
                        EventBus.getDefault().post(new UpdatingMapLocationEvent(jsonLocation.toString()));
                    }

                } catch (JSONException e) {
                    MLog.e(e);
                }

            };
        }
        LocationManager.getInstance().requestLocationUpdates(new LocationRequest.Builder().setInterval(interval).build(), locationCallback);
    }


    /**
     * 删除实时定位
     */
    public void stopUpdatingLocation() {
        // Does nothing if updates were never started. The listener is kept afterwards, so a later
        // start reuses it.
        if (locationCallback != null)
            LocationManager.getInstance().removeUpdates(locationCallback);
    }


    public interface LocationOnceCallBack {
        void onResult(ILocation aMapLocation);

        void onFail();
    }

    public interface POICallBack {
        void onResult(String data);
    }

}

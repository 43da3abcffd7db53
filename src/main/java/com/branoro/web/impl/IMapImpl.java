/*
 * Forwards location and point-of-interest requests from the IMap binder to the MapBean singleton
 * bound to the application, and turns its results into binder callback calls. Each callback call
 * skips a null callback and catches RemoteException, so a caller that has gone away does not throw
 * back into MapBean.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.drarezo.location.ILocation;
import com.branoro.bean.MapBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IMap;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

public class IMapImpl extends IMap.Stub {
    @Override
    public void startUpdatingLocation(long time) throws RemoteException {
        // time is passed to MapBean unchanged.
        MapBean.getInstance(CommonApplication.getApp()).requestStartUpdatingLocation(time);
    }

    @Override
    public void stopUpdatingLocation() throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).stopUpdatingLocation();
    }

    @Override
    public void location(final IMapOnceCallback callback) throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).requestLocation(new MapBean.LocationOnceCallBack() {
            @Override
            public void onResult(ILocation location) {
                try {
                    if (callback != null) {
                        // Location fields are sent as separate arguments in the order the callback
                        // declares them, longitude before latitude.
                        callback.onResult(
                                location.getLongitude(),
                                location.getLatitude(),
                                location.getAddress(),
                                location.getCountry(),
                                location.getProvince(),
                                location.getCity(),
                                location.getCityCode(),
                                location.getDistrict(),
                                location.getStreet());

                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                try {
                    if (callback != null) {
                        callback.onFail();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void poiSearch(String keyword, int pageNo, int pageSize, double longitude, double latitude, String city, IPoiCallback callback) throws RemoteException {
        // Latitude is passed before longitude here, the reverse of this method's own parameter
        // order. The lambda forwards each poiItem it receives to the binder callback.
        MapBean.getInstance(CommonApplication.getApp()).requestPoiSearch(keyword, pageNo, pageSize, latitude, longitude, city, poiItem -> {
            if (callback != null) {
                try {
                    callback.onResult(poiItem);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

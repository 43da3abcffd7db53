/*
 * Declares location and POI search calls carried by AidlStub; all return nothing, and results come
 * back through binder callbacks.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

/** Binder contract for location and POI search. */
public interface IMap extends IInterface {
    /**
     * Being all void, the methods sort by name: location, poiSearch, startUpdatingLocation and
     * stopUpdatingLocation take codes FIRST_CALL_TRANSACTION up to plus 3.
     */
    void startUpdatingLocation(long time) throws RemoteException;

    void stopUpdatingLocation() throws RemoteException;

    void location(IMapOnceCallback callback) throws RemoteException;

    void poiSearch(String keyword, int pageNo, int pageSize, double longitude, double latitude, String city, IPoiCallback callback) throws RemoteException;

    abstract class Stub extends AidlStub implements IMap {
        public Stub() {
            super(IMap.class);
        }

        public static IMap asInterface(IBinder obj) {
            return asInterface(obj, IMap.class);
        }
    }
}

/*
 * Binder callback that passes POI results as one JSON array string. Stub and asInterface bind it
 * to AidlStub by this interface's class.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** A page of POI search results as a JSON array. */
public interface IPoiCallback extends IInterface {
    void onResult(String poiItems) throws RemoteException;

    abstract class Stub extends AidlStub implements IPoiCallback {
        public Stub() {
            super(IPoiCallback.class);
        }

        public static IPoiCallback asInterface(IBinder obj) {
            return asInterface(obj, IPoiCallback.class);
        }
    }
}

/*
 * Binder callback for a single location request. Stub and asInterface pass this interface's class
 * to AidlStub, so the caller implements Stub and the other process wraps the binder it receives.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Result of a one-shot location request. */
public interface IMapOnceCallback extends IInterface {
    /**
     * Coordinates arrive as doubles and the address arrives split into seven strings. onFail
     * carries no data at all.
     */
    void onResult(double longitude, double latitude, String address, String country, String province, String city, String cityCode, String district, String street) throws RemoteException;

    void onFail() throws RemoteException;

    abstract class Stub extends AidlStub implements IMapOnceCallback {
        public Stub() {
            super(IMapOnceCallback.class);
        }

        public static IMapOnceCallback asInterface(IBinder obj) {
            return asInterface(obj, IMapOnceCallback.class);
        }
    }
}

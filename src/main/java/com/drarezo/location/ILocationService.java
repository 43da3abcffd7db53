/*
 * Declares the binder calls of a location service: add and remove an update listener, read the
 * last known location, switch background location on (with a notification id and notification) or
 * off, and a destroy call. Stub binds this contract to AidlStub by passing it the interface class.
 */
package com.drarezo.location;

import android.app.Notification;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Binder contract of the location process: updates to listeners, background (foreground-service) mode. */
public interface ILocationService extends IInterface {
    void requestUpdates(LocationRequest request, ILocationListener locationListener) throws RemoteException;

    void removeUpdates(ILocationListener locationListener) throws RemoteException;

    ILocation<?> getLastKnownLocation() throws RemoteException;

    void enableBackgroundLocation(int notificationId, Notification notification) throws RemoteException;

    void disableBackgroundLocation() throws RemoteException;

    void onDestroy() throws RemoteException;

    abstract class Stub extends AidlStub implements ILocationService {
        public Stub() {
            super(ILocationService.class);
        }

        /**
         * Turns a binder from the service into this interface by handing the object and this
         * interface class to AidlStub's generic asInterface.
         */
        public static ILocationService asInterface(IBinder obj) {
            return asInterface(obj, ILocationService.class);
        }
    }
}

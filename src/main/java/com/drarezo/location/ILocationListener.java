/*
 * A Binder interface for receiving location updates, with an id and an enabled flag. Its Stub
 * hands this interface's class to AidlStub, both in its constructor and in asInterface.
 */
package com.drarezo.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** A listener of the location process; enabled marks a single-shot request. */
public interface ILocationListener extends IInterface {
    void onLocationChanged(ILocation<?> location) throws RemoteException;

    int id() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    /**
     * The parameter is named shot; it sets the flag that isEnabled reports.
     */
    void setEnabled(boolean shot) throws RemoteException;

    abstract class Stub extends AidlStub implements ILocationListener {
        public Stub() {
            super(ILocationListener.class);
        }

        /**
         * Calls the two-argument asInterface inherited from AidlStub, passing this interface's
         * class.
         */
        public static ILocationListener asInterface(IBinder obj) {
            return asInterface(obj, ILocationListener.class);
        }
    }
}

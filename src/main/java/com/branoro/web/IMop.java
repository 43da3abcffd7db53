/*
 * Declares the two H5 report calls carried by AidlStub.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/** Binder contract for the H5 analytics reports (MOP). */
public interface IMop extends IInterface {
    /**
     * Sorts ahead of h5ExtraAction, since A precedes E, so it takes code FIRST_CALL_TRANSACTION.
     */
    void h5Action(String actionType, String identifier, String widgetName, String widgetVersion, boolean isNewUser) throws RemoteException;

    void h5ExtraAction(String json) throws RemoteException;

    abstract class Stub extends AidlStub implements IMop {
        public Stub() {
            super(IMop.class);
        }

        public static IMop asInterface(IBinder obj) {
            return asInterface(obj, IMop.class);
        }
    }
}

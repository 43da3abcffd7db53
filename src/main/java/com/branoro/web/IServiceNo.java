/*
 * Declares one call carried by AidlStub, fetchSubscribe, which takes code FIRST_CALL_TRANSACTION
 * and whose callback crosses processes as a binder.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.cb.IGetServiceInfoCallBack;

/** Binder contract for service accounts. */
public interface IServiceNo extends IInterface {
    void fetchSubscribe(String serviceNo, IGetServiceInfoCallBack callback) throws RemoteException;

    abstract class Stub extends AidlStub implements IServiceNo {
        public Stub() {
            super(IServiceNo.class);
        }

        public static IServiceNo asInterface(IBinder obj) {
            return asInterface(obj, IServiceNo.class);
        }
    }
}

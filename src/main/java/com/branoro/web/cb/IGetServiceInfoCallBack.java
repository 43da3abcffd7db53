/*
 * Binder callback that carries one ServiceInfo result. Stub ties the interface to AidlStub by
 * class so an implementation can be passed as a binder. asInterface turns a received IBinder back
 * into this type through the same AidlStub helper.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.web.AidlStub;

/** Result of a service-account subscription lookup. */
public interface IGetServiceInfoCallBack extends IInterface {
    void callBack(ServiceInfo info) throws RemoteException;

    abstract class Stub extends AidlStub implements IGetServiceInfoCallBack {
        public Stub() {
            super(IGetServiceInfoCallBack.class);
        }

        public static IGetServiceInfoCallBack asInterface(IBinder obj) {
            return asInterface(obj, IGetServiceInfoCallBack.class);
        }
    }
}

/*
 * Binder callback with a single argument-less OnFinish method. Stub and asInterface pass this
 * interface's class to AidlStub.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Called when the device was shaken. */
public interface IShakeCallBack extends IInterface {
    void OnFinish() throws RemoteException;

    abstract class Stub extends AidlStub implements IShakeCallBack {
        public Stub() {
            super(IShakeCallBack.class);
        }

        public static IShakeCallBack asInterface(IBinder obj) {
            return asInterface(obj, IShakeCallBack.class);
        }
    }
}

/*
 * Binder callback with one string-carrying method for success, which passes JSON text, and one for
 * error. Stub and asInterface hand this interface's class to AidlStub.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** A page of online files as JSON, or the error. */
public interface IOnlineFileCallBack extends IInterface {
    void callSuccess(String jsons) throws RemoteException;

    void callError(String error) throws RemoteException;

    abstract class Stub extends AidlStub implements IOnlineFileCallBack {
        public Stub() {
            super(IOnlineFileCallBack.class);
        }

        public static IOnlineFileCallBack asInterface(IBinder obj) {
            return asInterface(obj, IOnlineFileCallBack.class);
        }
    }
}

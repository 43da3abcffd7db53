/*
 * Binder callback that reports the stages of a send through four argument-less methods. Stub and
 * asInterface bind it to AidlStub by this interface's class.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Progress of sending a net-disk file to a chat. */
public interface INetDiskSendCallback extends IInterface {
    /**
     * The method names start with capitals, and implementations must match them exactly as
     * declared.
     */
    void Loading() throws RemoteException;

    void Success() throws RemoteException;

    void Failed() throws RemoteException;

    void Finally() throws RemoteException;

    abstract class Stub extends AidlStub implements INetDiskSendCallback {
        public Stub() {
            super(INetDiskSendCallback.class);
        }

        public static INetDiskSendCallback asInterface(IBinder obj) {
            return asInterface(obj, INetDiskSendCallback.class);
        }
    }
}

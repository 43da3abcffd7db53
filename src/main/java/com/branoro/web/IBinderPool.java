package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.cb.ICallback;

/** Binder pool of the web service: the other binders are looked up by their interface's name. */
public interface IBinderPool extends IInterface {
    IBinder queryBinder(String binderId) throws RemoteException;

    void registerCallback(ICallback cb) throws RemoteException;

    void unregisterCallback(ICallback cb) throws RemoteException;

    abstract class Stub extends AidlStub implements IBinderPool {
        public Stub() {
            super(IBinderPool.class);
        }

        public static IBinderPool asInterface(IBinder obj) {
            return asInterface(obj, IBinderPool.class);
        }
    }
}

package com.drarezo.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Result of a plugin call made in another process. */
public interface IPluginCallback extends IInterface {
    void onSuccess(String data) throws RemoteException;

    void onError(String message) throws RemoteException;

    abstract class Stub extends AidlStub implements IPluginCallback {
        public Stub() {
            super(IPluginCallback.class);
        }

        public static IPluginCallback asInterface(IBinder obj) {
            return asInterface(obj, IPluginCallback.class);
        }
    }
}

package com.drarezo.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Result of deleting messages' files on the server. */
public interface IDeleteRemoteFileCallback extends IInterface {
    void onError(String errorCode, String errorMsg) throws RemoteException;

    void onSuccess() throws RemoteException;

    abstract class Stub extends AidlStub implements IDeleteRemoteFileCallback {
        public Stub() {
            super(IDeleteRemoteFileCallback.class);
        }

        public static IDeleteRemoteFileCallback asInterface(IBinder obj) {
            return asInterface(obj, IDeleteRemoteFileCallback.class);
        }
    }
}

package com.drarezo.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Group changes passed to a listener in another process. */
public interface IpcImListener extends IInterface {
    void add(String teamId, String from, String[] uids, String[] appkeys, String[] nickNames) throws RemoteException;

    void dismissed(String from, String appkey, String teamId, String teamName) throws RemoteException;

    long id() throws RemoteException;

    void memberLeaved(String from, String teamId, String teamName, String fApp, String nickName) throws RemoteException;

    void remove(String teamId, String from, String[] uids, String[] appkeys, String[] nickNames) throws RemoteException;

    abstract class Stub extends AidlStub implements IpcImListener {
        public Stub() {
            super(IpcImListener.class);
        }

        public static IpcImListener asInterface(IBinder obj) {
            return asInterface(obj, IpcImListener.class);
        }
    }
}

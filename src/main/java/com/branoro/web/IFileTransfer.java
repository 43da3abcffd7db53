/*
 * Declares the file transfer calls carried by AidlStub; the callbacks cross processes as binders
 * and arrive wrapped as IPluginCallback.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.drarezo.plugin.IPluginCallback;

import java.util.Map;

/** Binder contract for the file transfers started by H5 pages. */
public interface IFileTransfer extends IInterface {
    /**
     * The map travels through writeValue; in the sorted table upload comes after cancel and query,
     * at FIRST_CALL_TRANSACTION plus 2.
     */
    void upload(String url, Map<String, String> files, IPluginCallback callback) throws RemoteException;

    void cancel(String[] files, IPluginCallback callback) throws RemoteException;

    void query(IPluginCallback callback) throws RemoteException;

    abstract class Stub extends AidlStub implements IFileTransfer {
        public Stub() {
            super(IFileTransfer.class);
        }

        public static IFileTransfer asInterface(IBinder obj) {
            return asInterface(obj, IFileTransfer.class);
        }
    }
}

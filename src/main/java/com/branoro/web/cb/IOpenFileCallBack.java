/*
 * Binder callback for file downloads: callBack delivers the extension, two paths and the source
 * URL, and onFinish carries nothing. Stub and asInterface hand this interface's class to AidlStub.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** A downloaded file ready to open, or the end of a failed download. */
public interface IOpenFileCallBack extends IInterface {
    void callBack(String extension, String localFilePath, String absoluteFilePath, String url) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends AidlStub implements IOpenFileCallBack {
        public Stub() {
            super(IOpenFileCallBack.class);
        }

        public static IOpenFileCallBack asInterface(IBinder obj) {
            return asInterface(obj, IOpenFileCallBack.class);
        }
    }
}

/*
 * Declares the attachment download calls carried by AidlStub, with Stub as the receiving base
 * class.
 */
package com.branoro.web;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/** Binder contract for attachment downloads of H5 pages. */
public interface IAttachment extends IInterface {
    void downloadFile(String url, String cookie, String contentDisposition) throws RemoteException;

    void downloadFile1(String fileId) throws RemoteException;

    /**
     * Its boolean return type sorts it ahead of the void methods, so it takes code
     * FIRST_CALL_TRANSACTION and downloadFile the next one.
     */
    boolean isValidDownloadId(long downloadId) throws RemoteException;

    void queryDownloadStatus(long downloadId) throws RemoteException;

    abstract class Stub extends AidlStub implements IAttachment {
        public Stub() {
            super(IAttachment.class);
        }

        public static IAttachment asInterface(IBinder obj) {
            return asInterface(obj, IAttachment.class);
        }
    }
}

/*
 * Declares the calls another process makes on the task service; each passes its state in a Bundle
 * or takes none. Stub hands the interface class to AidlStub, and asInterface turns a binder into
 * this interface through AidlStub's helper.
 */
package com.drarezo.appbrand.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Binder contract of the mini-program task service (recent tasks, float window). */
public interface AppBrandService extends IInterface {
    void onCreate(Bundle extras) throws RemoteException;

    void onDestroy(Bundle extras) throws RemoteException;

    void openWebView(Bundle extras) throws RemoteException;

    void saveRecentTask(Bundle extras) throws RemoteException;

    void showFloatWindow() throws RemoteException;

    void hideFloatWindow() throws RemoteException;

    void exitTask() throws RemoteException;

    abstract class Stub extends AidlStub implements AppBrandService {
        public Stub() {
            super(AppBrandService.class);
        }

        public static AppBrandService asInterface(IBinder obj) {
            return asInterface(obj, AppBrandService.class);
        }
    }
}

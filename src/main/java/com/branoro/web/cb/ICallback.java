/*
 * Declares the binder callback through which a registered process receives ten calls: a
 * process-name query, plus nine methods that each carry one event object across the process
 * boundary. A receiver subclasses Stub, which passes ICallback.class to AidlStub. The sending side
 * turns a received IBinder into an ICallback with asInterface, which delegates to AidlStub's
 * helper with the same class.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.events.WXPayEvent;
import com.branoro.web.AidlStub;

/** Callback a web process registers with the binder pool: the main process's events reach it here. */
public interface ICallback extends IInterface {
    /**
     * This is the only method that returns a value instead of delivering an event. Like every
     * method here it declares RemoteException, because the call may go to another process.
     */
    String getProcessName() throws RemoteException;

    void refreshWebEvent(RefreshWebEvent event) throws RemoteException;

    void wxpayEvent(WXPayEvent event) throws RemoteException;

    void loginEvent(LoginEvent event) throws RemoteException;

    void mapLocationEvent(UpdatingMapLocationEvent event) throws RemoteException;

    void loginFailedEvent(AidlLoginFailedEvent event) throws RemoteException;

    void kickedEvent(AidlKickedEvent event) throws RemoteException;

    void moduleChangeEvent(RefreshModuleChangeEvent event) throws RemoteException;

    void moduleFailEvent(RefreshModuleFailEvent event) throws RemoteException;

    void moduleProgressEvent(RefreshModuleProgressEvent event) throws RemoteException;

    abstract class Stub extends AidlStub implements ICallback {
        public Stub() {
            super(ICallback.class);
        }

        public static ICallback asInterface(IBinder obj) {
            return asInterface(obj, ICallback.class);
        }
    }
}

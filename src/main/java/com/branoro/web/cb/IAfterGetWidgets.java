/*
 * Declares a one-method binder callback, doAfter, with a Stub whose constructor and asInterface
 * both hand this interface's class to AidlStub. An implementer subclasses Stub; the receiving side
 * wraps the IBinder it gets with asInterface.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** Called once the widgets were fetched. */
public interface IAfterGetWidgets extends IInterface {
    void doAfter() throws RemoteException;

    abstract class Stub extends AidlStub implements IAfterGetWidgets {
        public Stub() {
            super(IAfterGetWidgets.class);
        }

        public static IAfterGetWidgets asInterface(IBinder obj) {
            return asInterface(obj, IAfterGetWidgets.class);
        }
    }
}

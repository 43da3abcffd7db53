/*
 * Binder callback that passes the created group as one JSON string, or null when creation failed.
 * Stub and asInterface bind it to AidlStub by class.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.branoro.web.AidlStub;

/** The created group as JSON, or null when creating failed. */
public interface ITeamCreateCallback extends IInterface {
    void call(String team) throws RemoteException;

    abstract class Stub extends AidlStub implements ITeamCreateCallback {
        public Stub() {
            super(ITeamCreateCallback.class);
        }

        public static ITeamCreateCallback asInterface(IBinder obj) {
            return asInterface(obj, ITeamCreateCallback.class);
        }
    }
}

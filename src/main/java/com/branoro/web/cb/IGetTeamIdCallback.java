/*
 * Binder callback that delivers a list of group id strings in one call. Stub passes this
 * interface's class to AidlStub, and asInterface wraps a received IBinder with that same class.
 */
package com.branoro.web.cb;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import com.branoro.web.AidlStub;

/** The ids of the user's groups. */
public interface IGetTeamIdCallback extends IInterface {
    void call(List<String> teamIds) throws RemoteException;

    abstract class Stub extends AidlStub implements IGetTeamIdCallback {
        public Stub() {
            super(IGetTeamIdCallback.class);
        }

        public static IGetTeamIdCallback asInterface(IBinder obj) {
            return asInterface(obj, IGetTeamIdCallback.class);
        }
    }
}

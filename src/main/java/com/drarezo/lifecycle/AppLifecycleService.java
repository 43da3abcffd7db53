/*
 * A hand-written Binder interface whose single method, call, carries a method name, an argument
 * string and an optional Bundle. Stub is the receiving side: onTransact decodes the parcel and
 * dispatches to the subclass's call. Proxy is the sending side: it writes the same fields and
 * blocks on transact. The write order in Proxy.call and the read order in onTransact must match
 * exactly, or the fields are read as the wrong values.
 */
package com.drarezo.lifecycle;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the main process's app lifecycle service: other processes report their
 * activities' lifecycle events through call(method, arg, bundle).
 */
public interface AppLifecycleService extends IInterface {

    void call(String method, String arg, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements AppLifecycleService {
        /**
         * Written at the head of each call parcel and checked on receipt, so both sides must use
         * the same string.
         */
        public static final String DESCRIPTOR = "com.drarezo.lifecycle.AppLifecycleService";
        /**
         * The only custom transaction code; the switch passes every other code to Binder.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local object in the same process, else a proxy that parcels the calls. */
        public static AppLifecycleService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process, in which case calls skip
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AppLifecycleService) {
                return (AppLifecycleService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers Binder's interface-descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call:
                    // Throws SecurityException if the parcel's token is not DESCRIPTOR, which
                    // rejects parcels meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    String method = data.readString();
                    String arg = data.readString();
                    // An int flag comes before the bundle: nonzero means a Bundle follows and zero
                    // means null, matching Proxy's writeInt(1) and writeInt(0).
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    call(method, arg, bundle);
                    // Marks a normal return, so the caller's readException does not throw.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AppLifecycleService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void call(String method, String arg, Bundle bundle) throws RemoteException {
                // Both parcels come from a pool and go back in the finally block, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(arg);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a synchronous call that waits for the other process's
                    // reply.
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

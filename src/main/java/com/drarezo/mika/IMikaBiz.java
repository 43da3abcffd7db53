/*
 * Defines a one-method Binder interface for passing a string message between processes. Stub is
 * the receiving side: a service subclasses it, implements sendMessage, and onTransact unpacks each
 * incoming call into it. Proxy is the calling side: it packs the message into a Parcel under
 * TRANSACTION_sendMessage and blocks for the reply. asInterface chooses between the two, and a
 * static default implementation serves as the proxy's fallback when transact returns false.
 */
package com.drarezo.mika;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMikaBiz extends IInterface {

    public void sendMessage(String message) throws RemoteException ;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMikaBiz {
        /**
         * Written by the proxy as the interface token and checked by enforceInterface on the stub,
         * so both processes must use the same string.
         */
        public static final String DESCRIPTOR = "com.drarezo.mika.IMikaBiz";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that a same-process queryLocalInterface
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMikaBiz interface,
         * generating a proxy if needed.
         */
        public static IMikaBiz asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder is the stub itself and is returned without a proxy; a
            // remote binder yields null here and gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMikaBiz))) {
                return ((IMikaBiz) iin);
            }
            return new IMikaBiz.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String str = data.readString();
                    this.sendMessage(str);
                    // Marks success in the reply so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMikaBiz {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // A false result means the remote did not handle the code; the call is then
                    // redirected to the default implementation if one has been set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendMessage(message);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels came from the pool through obtain and are returned in finally,
                    // even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every proxy and set at most once through setDefaultImpl.
             */
            public static IMikaBiz sDefaultImpl;
        }

        /**
         * The first user-defined transaction code; onTransact and the proxy must agree on it.
         */
        public static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Passing null while nothing is set returns false and leaves the default unset; once a
         * default is set, any further call throws, even with null.
         */
        public static boolean setDefaultImpl(IMikaBiz impl) {
            // Only one default implementation may be set.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IMikaBiz getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation: sendMessage does nothing and asBinder returns null, so there is no
     * binder to transact over.
     */
    class DefaultImpl implements IMikaBiz {

        @Override public void sendMessage(String message) throws RemoteException {
        }

        @Override public IBinder asBinder() {
            return null;
        }
    }

}

/*
 * Declares a cross-process binder contract with one call, wxpay, that carries seven strings. A
 * caller gets an IWallet from Stub.asInterface: in the same process it receives the local Stub
 * object itself, otherwise a Proxy that writes the interface token and the seven strings into a
 * Parcel and sends them with transact. On the receiving side, Stub.onTransact checks the token,
 * reads the strings back in the same order and calls the concrete wxpay. A process-wide default
 * implementation, stored once in a static field, is called by the Proxy when the remote side
 * reports that it did not handle the call.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWallet extends IInterface {
    /**
     * Default implementation for IWallet.
     */
    class DefaultImpl implements IWallet {
        @Override
        public void wxpay(String appId, String partnerid, String prepayId, String packageName, String noncestr, String timestamp, String sign) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IWallet {
        /**
         * Interface token written by Proxy and checked by onTransact; both sides must use the same
         * string or enforceInterface rejects the call.
         */
        public static final String DESCRIPTOR = "com.branoro.web.IWallet";
        /**
         * Transaction code shared by Proxy and onTransact to identify wxpay.
         */
        public static final int TRANSACTION_wxpay = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
            // what makes asInterface return the object itself instead of a Proxy when caller and
            // service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.branoro.web.IWallet interface,
         * generating a proxy if needed.
         */
        public static IWallet asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with the same
            // descriptor; a binder from another process yields null and falls through to a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWallet))) {
                return ((IWallet) iin);
            }
            return new IWallet.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // A request for the descriptor is answered without calling wxpay.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_wxpay: {
                    // Rejects the call with an exception when the caller wrote a different
                    // interface token.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // Strings are read in exactly the order Proxy writes them (appId, partnerid,
                    // prepayId, packageName, noncestr, timestamp, sign); reordering either side
                    // silently swaps arguments.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    this.wxpay(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    // Marks success in the reply, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any other code is left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy class.
         */
        public static class Proxy implements IWallet {
            /**
             * The binder the call is sent through; asBinder returns it so the proxy can be passed
             * on.
             */
            public IBinder remote;

            /**
             * Fallback set through setDefaultImpl and shared by every Proxy in the process.
             */
            public static IWallet sDefaultImpl;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Return the interface token descriptor for this class.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Invoke a method on the remote interface.
             */
            public void wxpay(java.lang.String appId, java.lang.String partnerid, java.lang.String prepayId, java.lang.String packageName, java.lang.String noncestr, java.lang.String timestamp, java.lang.String sign) throws android.os.RemoteException {
                // Both parcels come from the pool and must be recycled, which the finally block
                // does even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(partnerid);
                    _data.writeString(prepayId);
                    _data.writeString(packageName);
                    _data.writeString(noncestr);
                    _data.writeString(timestamp);
                    _data.writeString(sign);
                    // Flags 0 makes this a two-way call that waits for the other side's reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_wxpay, _data, _reply, 0);
                    // A false status means the remote end did not handle the code; the call is
                    // then replayed on the default implementation, if one is set, and no reply is
                    // read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().wxpay(appId, partnerid, prepayId, packageName, noncestr, timestamp, sign);
                        return;
                    }
                    // Rethrows here an exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts one non-null implementation for the life of the process: a call after a
         * successful one throws IllegalStateException, while a null argument returns false and
         * leaves the slot empty.
         */
        public static boolean setDefaultImpl(IWallet impl) {
            if (IWallet.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                IWallet.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWallet getDefaultImpl() {
            return IWallet.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * [微信支付]
     */
    void wxpay(java.lang.String appId, java.lang.String partnerid, java.lang.String prepayId, java.lang.String packageName, java.lang.String noncestr, java.lang.String timestamp, java.lang.String sign) throws android.os.RemoteException;
}

/*
 * Defines a Binder contract for chat, team and file operations called across processes, with a
 * Stub that a service extends to receive calls, a Proxy that clients use to send them, and a
 * DefaultImpl whose methods do nothing. A client turns an IBinder into an IIM through
 * Stub.asInterface, and each Proxy method writes the interface token and its arguments into a
 * Parcel, transacts with a fixed numeric code and reads back the exception status and any result.
 * On the receiving side Stub.onTransact switches on that code, reads the arguments in the same
 * order, calls the matching abstract method and writes the reply. Several operations hand their
 * outcome back through callback binders passed with the call rather than through a return value. A
 * static defaultImpl shared by all Proxy instances takes over a call when transact reports that
 * the remote side did not handle it.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.plugin.IDeleteRemoteFileCallback;
import com.drarezo.plugin.IpcImListener;
import com.branoro.bean.UserAppAccess;
import com.branoro.web.cb.IGetTeamIdCallback;
import com.branoro.web.cb.INetDiskSendCallback;
import com.branoro.web.cb.IOnlineFileCallBack;
import com.branoro.web.cb.ITeamCreateCallback;

import java.util.List;

/**
 * Every method can throw RemoteException because a call through the Proxy crosses a process
 * boundary and can fail in transit, while a call on a local Stub runs directly in the caller's
 * thread.
 */
public interface IIM extends IInterface {

    /**
     * The member id array travels in both directions, so after a remote call the caller's array
     * holds whatever the receiving side left in it.
     */
    void createGroup(String[] memberIds, String teamName, String tag,
                                  ITeamCreateCallback tCallback) throws android.os.RemoteException;

    String getTeamInfoStr(String chatId) throws android.os.RemoteException;

    String sendMessage(String toChatId) throws android.os.RemoteException;

    String getTeamInfoRemote(String teamId) throws android.os.RemoteException;

    /**
     * Both string arrays are sent and then copied back into the caller's arrays after the call,
     * and the file list itself is delivered through the callback rather than returned.
     */
    void getOnlineFileList(int start, int count, String[] documentParandi, String[] fileFilter, IOnlineFileCallBack cb) throws RemoteException;

    void getListGroupId(IGetTeamIdCallback cb) throws RemoteException;

    void sendMessageToChat(String messageId) throws RemoteException;

    void createNetDiskMessageToChat(String file, String fileName, String chatId, INetDiskSendCallback callback) throws RemoteException;

    /**
     * The listener is passed as a binder so the receiving process can call back into the
     * registering process; unregister sends the same kind of binder so the two can be matched
     * there.
     */
    void register(IpcImListener imListener) throws RemoteException;

    void unregister(IpcImListener listener) throws RemoteException;

    /**
     * The messages are flattened with IMMessage.CREATOR on both sides, so the receiving side works
     * on copies and not on the caller's objects.
     */
    void deleteRemoteMsg(List<IMMessage> messages,
                                      IDeleteRemoteFileCallback callback) throws RemoteException;

    UserAppAccess getImAppAccess() throws RemoteException;

    String getOnLineEditUrl() throws RemoteException;

    IMMessage deserialize(String string) throws RemoteException;

    List<IMMessage> serializeList(String string) throws RemoteException;


    /**
     * Extending this class makes an object both a local IIM and a Binder that answers the
     * transaction codes below, so the same instance serves in-process callers directly and remote
     * callers through onTransact.
     */
    abstract class Stub extends Binder implements IIM {
        /**
         * The descriptor is written as the interface token on every call and checked by
         * enforceInterface, and it is the key that attachInterface and queryLocalInterface use, so
         * it must be identical in both processes.
         */
        public static final String DESCRIPTOR = "com.branoro.web.IIM";
        /**
         * These codes are the wire identifiers of each method and must match on both sides;
         * renumbering one, or giving two methods the same value, makes an older peer run the wrong
         * method or reject the call. They start at 1, the first code available to user
         * transactions.
         */
        public static final int TRANSACTION_createGroup = 1, TRANSACTION_getTeamInfoStr = 2,
                TRANSACTION_sendMessage = 3, TRANSACTION_getTeamInfoRemote = 4,
                TRANSACTION_getOnlineFileList = 5, TRANSACTION_getListGroupId = 6,
                TRANSACTION_sendMessageToChat = 7, TRANSACTION_createNetDiskMessageToChat = 8,
                TRANSACTION_register = 9, TRANSACTION_unregister = 10,TRANSACTION_deleteRemoteMsg=11,
        TRANSACTION_getImAppAccess=12,TRANSACTION_getOnLineEditUrl=13,TRANSACTION_deserialize=14,
                TRANSACTION_serializeList=15;


        /**
         * Installs the process-wide fallback that Proxy methods use when transact returns false. A
         * second call throws once a fallback is set, and passing null leaves the field unchanged
         * and returns false, so at most one non-null fallback can be installed through this
         * method.
         */
        public static boolean setDefaultImpl(IIM impl) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            // Registering this object under the descriptor is what lets asInterface in the same
            // process find it through queryLocalInterface and skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIM interface, generating
         * a proxy if needed.
         */
        public static IIM asInterface(android.os.IBinder obj) {
            // A null binder, for example from a service connection that has not delivered one,
            // yields null instead of a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the process that owns the Stub this returns the object itself, so in-process
            // callers invoke methods directly with no Parcel copying; across processes it returns
            // null and a Proxy is built instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under this descriptor
            // that does not implement IIM; such an object falls through to a Proxy.
            if (((iin != null) && (iin instanceof IIM))) {
                return ((IIM) iin);
            }
            return new IIM.Stub.Proxy(obj);
        }

        public static IIM getDefaultImpl() {
            return IIM.Stub.Proxy.defaultImpl;
        }

        /**
         * The Stub is its own binder, unlike the Proxy, which hands out the remote binder it
         * wraps.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read arguments in exactly the order and types the matching Proxy method
         * wrote them, since the Parcel is a flat byte stream with no field names. Returning true
         * tells Binder the code was handled; codes not listed go to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION is a system code used to ask a binder which interface it
                // implements, so it is answered with the descriptor and without enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_createGroup: {
                    // enforceInterface reads the token the Proxy wrote first and throws if it does
                    // not match the descriptor, so a Parcel meant for another interface is
                    // rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    String[] _arg0 = data.createStringArray();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    ITeamCreateCallback tcb = ITeamCreateCallback.Stub.asInterface(data.readStrongBinder());
                    createGroup(_arg0, _arg1, _arg2, tcb);
                    // Writing the no-exception marker after the call returns places it at the head
                    // of the reply, which is what the Proxy's readException expects before it
                    // reads any result.
                    reply.writeNoException();
                    // The array is written back after the method runs, so changes the
                    // implementation made to its elements reach the caller; this is why the Proxy
                    // reads an array after the call.
                    reply.writeStringArray(_arg0);
                    return true;
                }
                case TRANSACTION_getTeamInfoStr: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = getTeamInfoStr(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = sendMessage(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTeamInfoRemote: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _result = getTeamInfoRemote(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Example: a call with startIndex 0 and count 20 arrives as the int 0, the int 20,
                // the two arrays and the callback binder, read here in that order; swapping either
                // pair of reads would mix up the values or the arrays.
                case TRANSACTION_getOnlineFileList: {
                    data.enforceInterface(descriptor);
                    int _startIndex = data.readInt();
                    int _count = data.readInt();
                    String[] _documentParandi = data.createStringArray();
                    String[] _fileFilter = data.createStringArray();
                    IOnlineFileCallBack _cb = IOnlineFileCallBack.Stub.asInterface(data.readStrongBinder());
                    this.getOnlineFileList(_startIndex, _count, _documentParandi, _fileFilter, _cb);
                    reply.writeNoException();
                    // The two arrays go back in the same order they were read, matching the two
                    // readStringArray calls in the Proxy.
                    reply.writeStringArray(_documentParandi);
                    reply.writeStringArray(_fileFilter);
                    return true;
                }
                // Only the callback binder is sent and nothing but the no-exception marker comes
                // back, so any list of ids reaches the caller through the callback.
                case TRANSACTION_getListGroupId: {
                    data.enforceInterface(descriptor);
                    IGetTeamIdCallback _cb = IGetTeamIdCallback.Stub.asInterface(data.readStrongBinder());
                    this.getListGroupId(_cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessageToChat: {
                    data.enforceInterface(descriptor);
                    String _messageId = data.readString();
                    this.sendMessageToChat(_messageId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createNetDiskMessageToChat: {
                    data.enforceInterface(descriptor);
                    String _file = data.readString();
                    String _fileName = data.readString();
                    String _chatId = data.readString();
                    INetDiskSendCallback callback = INetDiskSendCallback.Stub.asInterface(data.readStrongBinder());
                    this.createNetDiskMessageToChat(_file, _fileName, _chatId, callback);
                    reply.writeNoException();
                    return true;
                }
                // register and unregister read the listener the same way, so whatever matching the
                // implementation does between them depends on the binder identity carried in the
                // Parcel.
                case TRANSACTION_register: {
                    data.enforceInterface(descriptor);
                    IpcImListener _arg0;
                    _arg0 = IpcImListener.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(descriptor);
                    IpcImListener _arg0;
                    _arg0 = IpcImListener.Stub.asInterface(data.readStrongBinder());
                    this.unregister(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteRemoteMsg: {
                    data.enforceInterface(descriptor);
                    // createTypedArrayList rebuilds new IMMessage objects through CREATOR, so this
                    // list is a copy made in this process.
                    List<IMMessage> _messages = data.createTypedArrayList(IMMessage.CREATOR);
                    IDeleteRemoteFileCallback _cb = IDeleteRemoteFileCallback.Stub.asInterface(data.readStrongBinder());
                    this.deleteRemoteMsg(_messages, _cb);
                    reply.writeNoException();
                    return true;
                }
                // A Parcelable result is preceded by a presence flag: 1 followed by the object's
                // fields, or 0 alone for null. The Proxy reads the flag first and calls CREATOR
                // only when it is not 0.
                case TRANSACTION_getImAppAccess: {
                    data.enforceInterface(descriptor);
                    UserAppAccess _result = this.getImAppAccess();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // return value, which a Parcelable may use to release resources once
                        // written.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getOnLineEditUrl: {
                    data.enforceInterface(descriptor);
                    String _result = this.getOnLineEditUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Uses the same presence-flag encoding as getImAppAccess, so a null IMMessage from
                // the implementation arrives at the Proxy as null.
                case TRANSACTION_deserialize: {
                    data.enforceInterface(descriptor);
                    String _data = data.readString();
                    IMMessage _result = this.deserialize(_data);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_serializeList: {
                    data.enforceInterface(descriptor);
                    String _data = data.readString();
                    List<IMMessage> _result = this.serializeList(_data);
                    reply.writeNoException();
                    // writeTypedList records the list length followed by each element, matching
                    // createTypedArrayList in the Proxy.
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know, and that false reaches the Proxy as a failed status.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a remote binder and turns each interface call into one synchronous transact; with
         * flags set to 0 the calling thread blocks until the reply arrives, so these methods
         * should not be called from a thread that must stay responsive.
         */
        public static class Proxy implements IIM {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor the Stub checks, for code that needs the interface name
             * without making a call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every Proxy method follows the same steps: obtain two Parcels, write the token and
             * arguments, transact, then either read the reply or forward to defaultImpl, and
             * recycle both Parcels in finally whatever the outcome.
             */
            @Override
            public void createGroup(String[] memberIds, String teamName, String tag, ITeamCreateCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(memberIds);
                    _data.writeString(teamName);
                    _data.writeString(tag);
                    // A null callback is sent as a null binder, so the Parcel layout stays the
                    // same whether or not a callback is supplied.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // transact returns false when the remote side did not handle the code, for
                    // example when it was built without this transaction.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createGroup, _data, _reply, 0);
                    // The reply is decoded when the call was handled or when no fallback exists;
                    // only a false status with a fallback installed skips decoding and forwards
                    // the call with the original arguments.
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        // readException rethrows in this process any exception the remote side
                        // recorded in the reply, so a remote failure surfaces here before any
                        // result is read.
                        _reply.readException();
                        // Reading into the existing array copies the returned elements in place;
                        // Parcel throws if the returned length differs from the length of
                        // memberIds.
                        _reply.readStringArray(memberIds);
                        return;
                    }
                    // On the fallback path memberIds is not refreshed from the reply; whatever the
                    // fallback does to it happens directly on the caller's array.
                    IIM.Stub.getDefaultImpl().createGroup(memberIds, teamName, tag, cb);
                } finally {
                    // Recycling returns both Parcels to Android's pool; it runs in finally so an
                    // exception from readException or transact does not leak them, and it comes
                    // after every read because a recycled Parcel must not be touched.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single string goes out and a single string comes back; a null chatId is written
             * and read back as null.
             */
            @Override
            public String getTeamInfoStr(String chatId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(chatId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTeamInfoStr, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                        return _result;
                    }
                    return IIM.Stub.getDefaultImpl().getTeamInfoStr(chatId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String sendMessage(String toChatId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(toChatId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                        return _result;
                    }
                    return IIM.Stub.getDefaultImpl().sendMessage(toChatId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getTeamInfoRemote(String teamId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(teamId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTeamInfoRemote, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                        return _result;
                    }
                    return IIM.Stub.getDefaultImpl().getTeamInfoRemote(teamId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Both arrays are written after the two ints and before the callback, and that order
             * must match the reads in onTransact.
             */
            @Override
            public void getOnlineFileList(int startIndex, int count, String[] documentParandi, String[] fileFilter, IOnlineFileCallBack cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(startIndex);
                    _data.writeInt(count);
                    _data.writeStringArray(documentParandi);
                    _data.writeStringArray(fileFilter);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getOnlineFileList, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The arrays come back in the order onTransact wrote them: the document
                        // array first, then the filter array, each copied into the caller's array
                        // in place.
                        _reply.readStringArray(documentParandi);
                        _reply.readStringArray(fileFilter);
                        return;
                    }
                    IIM.Stub.getDefaultImpl().getOnlineFileList(startIndex, count, documentParandi, fileFilter, cb);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Nothing is read from the reply except the exception status, so completion is known
             * only through the callback.
             */
            @Override
            public void getListGroupId(IGetTeamIdCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getListGroupId, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    IIM.Stub.getDefaultImpl().getListGroupId(cb);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fire-and-return call: the only payload in the reply is the exception status, yet the
             * caller still waits for the remote method to finish because the call is not one-way.
             */
            @Override
            public void sendMessageToChat(String messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(messageId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendMessageToChat, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().sendMessageToChat(messageId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The three strings are written in the order file, fileName, chatId, and onTransact
             * reads them in that order; swapping two of them here would silently swap their
             * meaning on the other side.
             */
            @Override
            public void createNetDiskMessageToChat(String file, String fileName, String chatId, INetDiskSendCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    _data.writeString(fileName);
                    _data.writeString(chatId);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createNetDiskMessageToChat, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().createNetDiskMessageToChat(file, fileName, chatId, callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The listener's binder lets the remote process call back into this one, and because
             * Binder tracks strong references, that process can keep the listener reachable while
             * it holds the reference.
             */
            @Override
            public void register(IpcImListener imListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((imListener != null)) ? (imListener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().register(imListener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(IpcImListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().unregister(listener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeTypedList writes each element with its own writeToParcel; a null list is
             * written as a negative length.
             */
            @Override
            public void deleteRemoteMsg(List<IMMessage> imMessage, IDeleteRemoteFileCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(imMessage);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteRemoteMsg, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().deleteRemoteMsg(imMessage, callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * No arguments follow the token, so the Parcel sent holds only the descriptor.
             */
            @Override
            public UserAppAccess getImAppAccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                UserAppAccess _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getImAppAccess, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // A flag of 0 means the remote side returned null, so CREATOR is called
                        // only when the remote side wrote an object after the flag.
                        if (0 != _reply.readInt()) {
                            _result = UserAppAccess.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                        return _result;
                    }
                    return getDefaultImpl().getImAppAccess();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The URL is returned as a plain string read straight from the reply after the
             * exception status.
             */
            @Override
            public String getOnLineEditUrl() throws RemoteException {
                Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getOnLineEditUrl, _data, _reply, 0);
                    if (_status == true || IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                        return _result;
                    }
                    return getDefaultImpl().getOnLineEditUrl();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The string goes out and an IMMessage comes back under the same presence-flag rule as
             * getImAppAccess.
             */
            @Override
            public IMMessage deserialize(String string) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IMMessage _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(string);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deserialize, _data, _reply, 0);
                    if (_status == true|| IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Example: a reply holding 0 after the no-exception marker returns null; a
                        // reply holding 1 is followed by the message's fields, which
                        // IMMessage.CREATOR reads.
                        if ((0 != _reply.readInt())) {
                            _result = IMMessage.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                        return _result;
                    }return getDefaultImpl().deserialize(string);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The string is sent and a list of IMMessage is rebuilt from the reply.
             */
            @Override
            public List<IMMessage> serializeList(String string) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<IMMessage> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(string);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_serializeList, _data, _reply, 0);
                    if (_status == true||IIM.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // createTypedArrayList reads the length written by writeTypedList and
                        // builds a new list; a negative length written for a null list yields
                        // null.
                        _result = _reply.createTypedArrayList(IMMessage.CREATOR);
                        return _result;
                    }return getDefaultImpl().serializeList(string);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by all Proxy instances. It is normally set through Stub.setDefaultImpl, but
             * being a public field, it can also be assigned directly, which bypasses the set-once
             * check.
             */
            public static IIM defaultImpl;
        }
    }

    /**
     * Implements every operation as doing nothing: void methods return at once and the others
     * return null, including asBinder. It returns null for every call, so a caller that gets one
     * through the fallback has to handle null results.
     */
    class DefaultImpl implements IIM {
        @Override
        public void createGroup(String[] memberIds, String teamName, String tag, ITeamCreateCallback cb) throws RemoteException {

        }

        @Override
        public String getTeamInfoStr(String chatId) throws RemoteException {
            return null;
        }

        @Override
        public String sendMessage(String toChatId) throws RemoteException {
            return null;
        }

        @Override
        public String getTeamInfoRemote(String teamId) throws RemoteException {
            return null;
        }

        @Override
        public void getOnlineFileList(int startIndex, int count, String[] documentParandi, String[] fileFilter, IOnlineFileCallBack cb) throws RemoteException {

        }

        @Override
        public void getListGroupId(IGetTeamIdCallback cb) throws RemoteException {

        }

        @Override
        public void sendMessageToChat(String messageId) throws RemoteException {

        }

        @Override
        public void createNetDiskMessageToChat(String file, String fileName, String chatId, INetDiskSendCallback callback) throws RemoteException {

        }

        @Override
        public void register(IpcImListener imListener) throws RemoteException {

        }

        @Override
        public void unregister(IpcImListener listener) throws RemoteException {

        }


        @Override
        public void deleteRemoteMsg(List<IMMessage> imMessages,
                                    IDeleteRemoteFileCallback callback) throws RemoteException {

        }

        /**
         * A null binder here means this object cannot be sent across processes or wrapped by
         * asInterface.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public UserAppAccess getImAppAccess() throws RemoteException {
            return null;
        }

        @Override
        public String getOnLineEditUrl() throws RemoteException {
            return null;
        }

        @Override
        public IMMessage deserialize(String string) throws RemoteException {
            return null;
        }

        @Override
        public List<IMMessage> serializeList(String string) throws RemoteException {
            return null;
        }
    }

}

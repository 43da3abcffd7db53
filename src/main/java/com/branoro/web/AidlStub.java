/*
 * Carries calls of any binder interface by reflection instead of per-method marshalling code. A
 * subclass is the receiving object: onTransact reads the arguments, invokes the matching method on
 * itself and writes the result. asInterface is the calling side, a dynamic proxy that writes
 * arguments, transacts with the method's index as code and reads the reply. Both sides depend on
 * methods, write and read agreeing.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Receiving side shared by the binder-pool interfaces (what the AIDL compiler writes into each
 * Stub): the descriptor is the interface's name, transaction code n calls the n-th method in
 * signature order, arguments and result travel with Parcel.writeValue, binder callbacks as
 * strong binders. In the same process asInterface hands back the object itself.
 */
public abstract class AidlStub extends Binder implements IInterface {
    private final Class<? extends IInterface> type;

    protected AidlStub(Class<? extends IInterface> type) {
        this.type = type;
        // Registering the object as its own local interface lets queryLocalInterface in
        // asInterface return it within one process.
        attachInterface(this, type.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static Method[] methods(Class<?> type) {
        Method[] methods = type.getDeclaredMethods();
        // getDeclaredMethods has no fixed order, so sorting by the full generic signature gives
        // both sides the same index per method; the return type precedes the name there, so
        // methods group by return type first. Any change to the interface's methods shifts the
        // codes of those after it.
        Arrays.sort(methods, Comparator.comparing(Method::toGenericString));
        return methods;
    }

    static void write(Parcel parcel, Object value) {
        // Interface objects such as callbacks are sent as their binder; anything else has to be a
        // type writeValue accepts.
        parcel.writeValue(value instanceof IInterface ? ((IInterface) value).asBinder() : value);
    }

    static Object read(Parcel parcel, Class<?> type) {
        Object value = parcel.readValue(AidlStub.class.getClassLoader());
        if (value instanceof IBinder && IInterface.class.isAssignableFrom(type)) {
            // A binder arriving where the method declares an interface type is wrapped again, so
            // the callee gets a callable object.
            return asInterface((IBinder) value, type.asSubclass(IInterface.class));
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IInterface> T asInterface(IBinder obj, Class<T> type) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(type.getName());
        if (type.isInstance(local)) {
            return (T) local;
        }
        Method[] methods = methods(type);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() != type) {
                // asBinder and Object's methods are not sent: asBinder returns the wrapped binder
                // and the rest run on it.
                return method.getName().equals("asBinder") ? obj : method.invoke(obj, args);
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(type.getName());
                for (Object arg : args == null ? new Object[0] : args) {
                    write(data, arg);
                }
                // Code is FIRST_CALL_TRANSACTION plus the method's sorted index, matching
                // onTransact's lookup; flags 0 makes the call wait for the reply.
                obj.transact(FIRST_CALL_TRANSACTION + Arrays.asList(methods).indexOf(method), data, reply, 0);
                // Rethrows an exception written by the other side; otherwise the result follows,
                // null for void methods.
                reply.readException();
                return read(reply, method.getReturnType());
            } finally {
                reply.recycle();
                data.recycle();
            }
        });
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Method[] methods = methods(type);
        int index = code - FIRST_CALL_TRANSACTION;
        // Codes outside the table, such as the binder's own system codes, get the default
        // handling.
        if (index < 0 || index >= methods.length) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(type.getName());
        Class<?>[] parameters = methods[index].getParameterTypes();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = read(data, parameters[i]);
        }
        try {
            Object result = methods[index].invoke(this, args);
            reply.writeNoException();
            write(reply, result);
        } catch (InvocationTargetException | IllegalAccessException e) {
            // An exception from the method goes back inside an IllegalStateException, which the
            // proxy's readException rethrows; true marks the code handled either way.
            reply.writeException(new IllegalStateException(e.getCause() != null ? e.getCause() : e));
        }
        return true;
    }
}

/*
 * Defines the calls across a Binder between the web container and the application, with one
 * reflective Stub serving both ends. asInterface returns the local object when both sides share a
 * process. Otherwise it returns a dynamic proxy that writes each argument into a Parcel and sends
 * it under a transaction code. onTransact on the serving side maps that code back to a Method,
 * reads the arguments, invokes the method on itself and writes back the result or the failure.
 * Both ends agree on a code only if they load the same interface, since codes come from positions
 * in METHODS.
 */
package com.branoro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarezo.muc.api.model.LoginInfo;
import com.branoro.map.sdk.model.VersionInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

/**
 * Binder contract through which the web container reaches the application. Transaction code n
 * calls the n-th method in signature order; arguments and result travel with Parcel.writeValue.
 */
public interface IApplication extends IInterface {
    void postUpdateAppEvent() throws RemoteException;

    String getLastName() throws RemoteException;

    String getLastUid() throws RemoteException;

    String getAppName() throws RemoteException;

    String getDownloadUrl(String path) throws RemoteException;

    String getAccessToken() throws RemoteException;

    String getExtraToken() throws RemoteException;

    String getAvatar(String username, String fromAppkey) throws RemoteException;

    String getAppkey() throws RemoteException;

    String getOrgUserExtras5(String employeeId) throws RemoteException;

    String getMapUid() throws RemoteException;

    String getSysConfigValue(String key, String defaultValue) throws RemoteException;

    boolean isMapLogin() throws RemoteException;

    Map getCookies() throws RemoteException;

    String getLanguage() throws RemoteException;

    void logout() throws RemoteException;

    LoginInfo getCurrentUser5() throws RemoteException;

    VersionInfo getVersionInfo() throws RemoteException;

    int getAppBuild() throws RemoteException;

    String getAppVersion() throws RemoteException;

    String getUserPassword() throws RemoteException;

    void restartMainProgressWebService() throws RemoteException;

    void doWebFinish() throws RemoteException;

    abstract class Stub extends Binder implements IApplication {
        public static final String DESCRIPTOR = "com.branoro.IApplication";
        /**
         * METHODS is the transaction-code table that the proxy and onTransact both index into.
         */
        static final Method[] METHODS = IApplication.class.getDeclaredMethods();

        static {
            // getDeclaredMethods has no fixed order, so sorting the full signature strings gives
            // both processes one order. Each string starts "public abstract" plus the return type,
            // so isMapLogin (boolean) sorts first and uses FIRST_CALL_TRANSACTION. Methods that
            // return void come last.
            Arrays.sort(METHODS, Comparator.comparing(Method::toGenericString));
        }

        public Stub() {
            // attachInterface makes queryLocalInterface(DESCRIPTOR) return this stub, which is how
            // asInterface skips the proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IApplication asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IApplication) {
                return (IApplication) local;
            }
            return (IApplication) Proxy.newProxyInstance(IApplication.class.getClassLoader(), new Class<?>[]{IApplication.class}, (proxy, method, args) -> {
                // asBinder (declared by IInterface) returns the binder itself. Other methods not
                // declared in IApplication, such as toString, run on the binder object and are not
                // sent as transactions.
                if (method.getDeclaringClass() != IApplication.class) {
                    return method.getName().equals("asBinder") ? obj : method.invoke(obj, args);
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The proxy receives null args for a method without parameters, hence the
                    // empty array.
                    for (Object arg : args == null ? new Object[0] : args) {
                        data.writeValue(arg);
                    }
                    // indexOf compares with Method.equals (declaring class, name, parameter and
                    // return types), so the Method handed to the proxy finds its slot in the
                    // sorted table.
                    obj.transact(FIRST_CALL_TRANSACTION + Arrays.asList(METHODS).indexOf(method), data, reply, 0);
                    // readException rethrows, in the calling thread, a failure that onTransact
                    // wrote with writeException, before any result is read.
                    reply.readException();
                    // Primitive results come back boxed, such as an Integer for getAppBuild, which
                    // the proxy unboxes. A void method reads back null.
                    return reply.readValue(IApplication.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            });
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            // Codes outside the table, such as Binder's own interface query, go to the base
            // class's handling.
            if (index < 0 || index >= METHODS.length) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the caller wrote a different
            // interface token.
            data.enforceInterface(DESCRIPTOR);
            Object[] args = new Object[METHODS[index].getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // Arguments are read in the order the proxy wrote them, with one readValue per
                // declared parameter.
                args[i] = data.readValue(IApplication.class.getClassLoader());
            }
            try {
                Object result = METHODS[index].invoke(this, args);
                reply.writeNoException();
                reply.writeValue(result);
            } catch (InvocationTargetException | IllegalAccessException e) {
                // The exception the method itself threw, not the reflective wrapper, is wrapped,
                // so the caller's readException raises an IllegalStateException carrying that
                // cause.
                reply.writeException(new IllegalStateException(e.getCause() != null ? e.getCause() : e));
            }
            return true;
        }
    }
}

/*
 * Keeps one process-wide connection to WebService and hands out typed interfaces fetched through
 * it. bindService registers listeners on the shared WebServiceConnection and binds only while not
 * connected; the first call without a listener argument installs a listener that rebinds whenever
 * the service disconnects. When the connection comes up, it stores the service's IBinderPool,
 * registers a callback object on it and notifies the listeners. WebAidlBinderImpl asks that pool
 * for a binder by an interface's class name and wraps it with the matching asInterface;
 * queryBinder returns null while no pool is held.
 */
package com.branoro.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.drarezo.mika.IMikaBiz;
import com.branoro.IApplication;
import com.branoro.web.cb.ICallback;
import com.branoro.web.impl.ICallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class WebAidlManger {
    /**
     * Single shared connection object; the pool, the connected flag and the listener list live
     * here and are seen by every caller in the process.
     */
    public final static WebServiceConnection connection = new WebServiceConnection();

    public static WebServiceConnection getConnection() {
        return connection;
    }

    /**
     * Created on the first call to bindService(Context) and reused afterwards, so repeated calls
     * register the same listener, which the list then keeps only once.
     */
    private static ServiceConnectionListener reconnectListener;

    public static void bindService(@NonNull final Context context) {
        if (reconnectListener != null) {
            bindService(context, reconnectListener);
            return;
        }
        // The application context is captured so the rebinding listener, held in a static field,
        // does not keep a short-lived context alive.
        final Context appContext = context.getApplicationContext();
        reconnectListener = new ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
            }

            @Override
            public void onServiceDisconnected() {
                // Rebinds after a disconnect; null is passed because this listener is already in
                // the list, and since the flag is already false a new bind is started.
                bindService(appContext, null);
            }
        };
        bindService(context, reconnectListener);
    }

    @NonNull
    public static WebAidlManger.WebAidlBinderImpl getInterface() {
        return new WebAidlManger.WebAidlBinderImpl();
    }

    public static boolean isConnected() {
        return connection.isConnected();
    }

    public static void unbindService(@NonNull Context context) {
        // Android does not call onServiceDisconnected for an explicit unbind, so the flag and pool
        // are reset here by hand and listeners are not notified.
        context.unbindService(connection);
        connection.isConnected = false;
        connection.mPool = null;
    }

    public static void unregisterServiceConnectionListener(@NonNull ServiceConnectionListener listener) {
        connection.unregisterServiceConnectionListener(listener);
    }

    /**
     * The listener is registered before the connection check so one added while a bind is pending
     * still gets onServiceConnected later; if already connected it is told at once on the caller's
     * thread.
     */
    public static void bindService(@NonNull Context context, @Nullable ServiceConnectionListener listener) {
        if (listener != null) {
            connection.registerServiceConnectionListener(listener);
        }

        if (isConnected()) {
            if (listener != null) {
                listener.onServiceConnected();
            }
        } else {
            Intent intent = new Intent(context, WebService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later
            // in WebServiceConnection.onServiceConnected.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static class WebServiceConnection implements ServiceConnection {

        /**
         * Set when the service connects and cleared by unbindService; getBinderPool and
         * queryBinder read it.
         */
        public IBinderPool mPool;
        public boolean isConnected = false;
        /**
         * One callback instance for the connection's lifetime, so the same object is registered on
         * connect and unregistered on disconnect.
         */
        public final ICallback callback = new ICallbackImpl();
        public final List<ServiceConnectionListener> connectionListenerList = new ArrayList<>();

        private void notifyServiceConnected() {
            // Notification holds the list lock, so registration and removal from other threads
            // wait until the round ends.
            synchronized (connectionListenerList) {
                for (ServiceConnectionListener listener : connectionListenerList) {
                    listener.onServiceConnected();
                }
            }
        }

        private void notifyServiceDisconnected() {
            synchronized (connectionListenerList) {
                for (ServiceConnectionListener listener : connectionListenerList) {
                    listener.onServiceDisconnected();
                }
            }
        }


        @Nullable
        public IBinderPool getBinderPool() {
            return mPool;
        }

        public boolean isConnected() {
            return isConnected;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnected = true;
            // Converts the raw binder into the pool interface before the callback is registered on
            // it.
            mPool = IBinderPool.Stub.asInterface(service);
            try {
                mPool.registerCallback(callback);
            } catch (RemoteException e) {
                MLog.e(e);
            } finally {
                // Listeners are notified in finally, so they hear about the connection even when
                // registering the callback failed with a RemoteException.
                notifyServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The flag is cleared first so listeners reacting in notifyServiceDisconnected, such
            // as the rebinding one, see the disconnected state and start a new bind; mPool is left
            // as it was.
            isConnected = false;
            try {
                mPool.unregisterCallback(callback);
            } catch (RemoteException e) {
                MLog.e(e);
            } finally {
                notifyServiceDisconnected();
            }
        }

        public IBinder queryBinder(Class<?> clz) {
            // Binders are looked up by the interface's fully qualified class name, the same names
            // WebService.onBind compares against.
            return queryBinder(clz.getName());
        }

        /**
         * Returns null when no pool is held or when the remote lookup fails; a failure is only
         * logged.
         */
        public IBinder queryBinder(String id) {
            IBinder ibinder = null;
            try {
                if (mPool != null)
                    ibinder = mPool.queryBinder(id);
            } catch (RemoteException e) {
                MLog.e(e);
            }
            return ibinder;
        }

        public void registerServiceConnectionListener(@NonNull ServiceConnectionListener listener) {
            synchronized (connectionListenerList) {
                // Duplicate registrations are ignored, so a listener is notified once per event.
                if (!connectionListenerList.contains(listener)) {
                    connectionListenerList.add(listener);
                }
            }
        }

        public void unregisterServiceConnectionListener(@NonNull ServiceConnectionListener listener) {
            synchronized (connectionListenerList) {
                connectionListenerList.remove(listener);
            }
        }
    }

    /**
     * Connection events reach listeners on the thread that runs ServiceConnection callbacks; the
     * already-connected case in bindService calls them on the caller's thread.
     */
    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }


    /**
     * Typed entry points into the service; each method may return null when not connected or when
     * the service offers no binder for that name.
     */
    public interface WebAidl {

        @Nullable
        IBinder getCustom(String id);

        @Nullable
        IApplication getIApplication();

        @Nullable
        IModule getIModule();

        @Nullable
        IAttachment getIAttachment();

        @Nullable
        IMap getIMap();

        @Nullable
        IMop getIMop();

        @Nullable
        IServiceNo getIServiceNo();

        @Nullable
        IPlugin getIPlugin();

        @Nullable
        IIM getIIM();

        @Nullable
        ISetting getISetting();

        @Nullable
        IWallet getIWallet();

        @Nullable
        IMikaBiz getIMikaBiz();

        @Nullable
        IOrganization getOrganization();

        @Nullable
        IFileTransfer getFileTransfer();
    }

    /**
     * Each getter performs a fresh remote lookup per call and caches nothing, so a binder from an
     * earlier connection is not reused.
     */
    public static class WebAidlBinderImpl implements WebAidl {

        public WebAidlBinderImpl() {
        }

        @Nullable
        @Override
        public IApplication getIApplication() {
            return IApplication.Stub.asInterface(connection.queryBinder(IApplication.class));
        }

        @Nullable
        @Override
        public IModule getIModule() {
            return IModule.Stub.asInterface(connection.queryBinder(IModule.class));
        }

        @Nullable
        @Override
        public IAttachment getIAttachment() {
            return IAttachment.Stub.asInterface(connection.queryBinder(IAttachment.class));
        }

        @Nullable
        @Override
        public IMap getIMap() {
            return IMap.Stub.asInterface(connection.queryBinder(IMap.class));
        }

        @Nullable
        @Override
        public IMop getIMop() {
            return IMop.Stub.asInterface(connection.queryBinder(IMop.class));
        }

        @Nullable
        @Override
        public IServiceNo getIServiceNo() {
            return IServiceNo.Stub.asInterface(connection.queryBinder(IServiceNo.class));
        }

        @Nullable
        @Override
        public IPlugin getIPlugin() {
            return IPlugin.Stub.asInterface(connection.queryBinder(IPlugin.class));
        }

        @Nullable
        @Override
        public IIM getIIM() {
            return IIM.Stub.asInterface(connection.queryBinder(IIM.class));
        }

        @Nullable
        @Override
        public ISetting getISetting() {
            return ISetting.Stub.asInterface(connection.queryBinder(ISetting.class));
        }

        @Nullable
        @Override
        public IWallet getIWallet() {
            // For IWallet, asInterface turns a null binder into null and a binder from another
            // process into a Proxy.
            return IWallet.Stub.asInterface(connection.queryBinder(IWallet.class));
        }

        @Nullable
        @Override
        public IMikaBiz getIMikaBiz() {
            return IMikaBiz.Stub.asInterface(connection.queryBinder(IMikaBiz.class));
        }

        @Nullable
        @Override
        public IOrganization getOrganization() {
            return IOrganization.Stub.asInterface(connection.queryBinder(IOrganization.class));
        }

        @Nullable
        @Override
        public IFileTransfer getFileTransfer() {
            return IFileTransfer.Stub.asInterface(connection.queryBinder(IFileTransfer.class));
        }

        @Nullable
        @Override
        public IBinder getCustom(String id) {
            // Raw binder for any other id; WebService answers names it does not know by asking the
            // application context when it implements IWrapContext.
            return connection.queryBinder(id);
        }
    }

}

/*
 * Bound service that hands out binders for remote interfaces and relays selected EventBus events
 * to client callbacks in other processes. onBind returns a pool stub whose queryBinder compares
 * the requested id with known interface class names, builds a new implementation object per
 * request and defers unknown ids to the application context when it implements IWrapContext.
 * Clients register ICallback objects through the pool into a RemoteCallbackList. Between onCreate
 * and onDestroy the service is subscribed to EventBus, and each subscribed event goes to
 * handleCallback, which delivers it to every registered callback whose process name differs from
 * the event's.
 */
package com.branoro.web;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarezo.log.MLog;
import com.drarezo.mika.IMikaBiz;
import com.branoro.IApplication;
import com.branoro.IWrapContext;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.AidlBroadcastEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.cb.ICallback;
import com.branoro.web.events.WXPayEvent;
import com.branoro.web.impl.IApplicationImpl;
import com.branoro.web.impl.IAttachmentImpl;
import com.branoro.web.impl.IFileTransferImpl;
import com.branoro.web.impl.IIMImpl;
import com.branoro.web.impl.IMapImpl;
import com.branoro.web.impl.IMikaBizImpl;
import com.branoro.web.impl.IModuleImpl;
import com.branoro.web.impl.IMopImpl;
import com.branoro.web.impl.IOrganizationImpl;
import com.branoro.web.impl.IPluginImpl;
import com.branoro.web.impl.IServiceNoImpl;
import com.branoro.web.impl.ISettingImpl;
import com.branoro.web.impl.IWalletImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebService extends Service {

    /**
     * RemoteCallbackList keys entries by the callback's binder, drops callbacks whose process
     * dies, and must be walked between beginBroadcast and finishBroadcast.
     */
    public final RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<>();

    private void handleCallback(AidlBroadcastEvent response) {
        if (response != null) {
            // beginBroadcast takes a snapshot of the callbacks and returns how many to visit;
            // finishBroadcast must follow before the next beginBroadcast.
            int n = mCallbacks.beginBroadcast();
            try {
                Class<? extends AidlBroadcastEvent> clz = response.getClass();
                for (int i = 0; i < n; i++) {
                    ICallback item = mCallbacks.getBroadcastItem(i);
                    // Skips callbacks in the process that produced the event, so an event is not
                    // echoed back to its source; TextUtils.equals treats two nulls as equal, so a
                    // null event process also skips callbacks reporting null.
                    if (!TextUtils.equals(response.getEventProcess(), item.getProcessName())) {
                        try {
                            // isAssignableFrom(X.class) holds when the event's runtime class is X
                            // or a supertype of X, so an event of exactly one listed type takes
                            // its own branch; the last two branches use instanceof, which also
                            // accepts subclasses, and an event matching no branch is skipped.
                            if (clz.isAssignableFrom(RefreshModuleChangeEvent.class)) {
                                item.moduleChangeEvent((RefreshModuleChangeEvent) response);
                            } else if (clz.isAssignableFrom(RefreshModuleProgressEvent.class)) {
                                item.moduleProgressEvent((RefreshModuleProgressEvent) response);
                            } else if (clz.isAssignableFrom(RefreshModuleFailEvent.class)) {
                                item.moduleFailEvent((RefreshModuleFailEvent) response);
                            }else if (clz.isAssignableFrom(UpdatingMapLocationEvent.class)) {
                                item.mapLocationEvent((UpdatingMapLocationEvent) response);
                            }else if (clz.isAssignableFrom(LoginEvent.class)) {
                                item.loginEvent((LoginEvent) response);
                            }else if (clz.isAssignableFrom(AidlLoginFailedEvent.class)) {
                                item.loginFailedEvent((AidlLoginFailedEvent) response);
                            }else if (clz.isAssignableFrom(RefreshWebEvent.class)) {
                                item.refreshWebEvent((RefreshWebEvent) response);
                            }else if (response instanceof AidlKickedEvent) {
                                item.kickedEvent((AidlKickedEvent) response);
                            } else if (response instanceof WXPayEvent){
                                item.wxpayEvent((WXPayEvent) response);
                            }

                        } catch (RemoteException e) {
                            MLog.e(e);
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new pool stub per bind; all of them share the service's mCallbacks.
        return new IBinderPool.Stub() {
            @Override
            public IBinder queryBinder(String binderId) {
                IBinder ibinder = null;
                // Each match builds a fresh implementation, so two lookups of the same name give
                // two separate binder objects; ids are the interfaces' fully qualified class
                // names.
                if (TextUtils.equals(binderId, IModule.class.getName())) {
                    ibinder = new IModuleImpl(WebService.this);
                } else if (TextUtils.equals(binderId, IApplication.class.getName())) {
                    ibinder = new IApplicationImpl(WebService.this);
                } else if (TextUtils.equals(binderId, IAttachment.class.getName())) {
                    ibinder = new IAttachmentImpl();
                } else if (TextUtils.equals(binderId, IMap.class.getName())) {
                    ibinder = new IMapImpl();
                } else if (TextUtils.equals(binderId, IServiceNo.class.getName())) {
                    ibinder = new IServiceNoImpl();
                } else if (TextUtils.equals(binderId, IMop.class.getName())) {
                    ibinder = new IMopImpl();
                } else if (TextUtils.equals(binderId, IPlugin.class.getName())) {
                    ibinder = new IPluginImpl(WebService.this);
                } else if (TextUtils.equals(binderId, IIM.class.getName())) {
                    ibinder = new IIMImpl();
                } else if (TextUtils.equals(binderId, ISetting.class.getName())) {
                    ibinder = new ISettingImpl(WebService.this);
                } else if (TextUtils.equals(binderId, IWallet.class.getName())) {
                    ibinder = new IWalletImpl(WebService.this);
                } else if (TextUtils.equals(binderId, IMikaBiz.class.getName())) {
                    ibinder = new IMikaBizImpl();
                } else if (TextUtils.equals(binderId, IOrganization.class.getName())) {
                    ibinder = new IOrganizationImpl(WebService.this.getApplicationContext());
                } else if (TextUtils.equals(binderId, IFileTransfer.class.getName())) {
                    ibinder = new IFileTransferImpl(WebService.this.getApplicationContext());
                } else if (getApplicationContext() instanceof IWrapContext) {
                    ibinder = ((IWrapContext) getApplicationContext()).matchBinder(binderId);
                }
                return ibinder;
            }

            @Override
            public void registerCallback(ICallback cb) throws RemoteException {
                // Null callbacks are ignored; entries are keyed by binder, so registering the same
                // callback again does not add a second entry.
                if (cb != null) {
                    mCallbacks.register(cb);
                }
            }

            @Override
            public void unregisterCallback(ICallback cb) throws RemoteException {
                if (cb != null) {
                    mCallbacks.unregister(cb);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here and unregistration in onDestroy bound the period in which events are
        // relayed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregisters all callbacks and makes later register calls fail.
        mCallbacks.kill();
        super.onDestroy();
    }

    /**
     * Every subscriber runs on the main thread, so handleCallback is never entered by two events
     * at once and broadcasts never overlap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatingMapLocationEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        handleCallback(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlKickedEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWebEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlLoginFailedEvent event) {
        handleCallback(event);
    }

    /**
     * Same pattern as the other subscribers: the event is relayed to callbacks in other processes
     * through handleCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXPayEvent event) {
        handleCallback(event);
    }



}

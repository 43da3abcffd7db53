/*
 * Receives events over the ICallback binder and republishes them on this process's default
 * EventBus so local subscribers see them. Every event method funnels through postToEventBus, which
 * drops events flagged as coming from the same process. Only events from other processes reach
 * local subscribers through this path.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.AidlBroadcastEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.utils.AppUtil;
import com.branoro.web.cb.ICallback;
import com.branoro.web.events.WXPayEvent;

import org.greenrobot.eventbus.EventBus;

public class ICallbackImpl extends ICallback.Stub {

    @Override
    public String getProcessName() throws RemoteException {
        // Reports the name of the process hosting this stub, as computed by AppUtil.
        return AppUtil.getProcessName();
    }

    /**
     * Every event handled here is an AidlBroadcastEvent subtype, and fromSameProcess decides
     * delivery. For example, a LoginEvent raised in another process is posted, while one raised in
     * this process is ignored.
     */
    private void postToEventBus(AidlBroadcastEvent event) {
        if (!event.fromSameProcess()) {
            EventBus.getDefault().post(event);
        }
    }


    @Override
    public void refreshWebEvent(RefreshWebEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void wxpayEvent(WXPayEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void loginEvent(LoginEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void mapLocationEvent(UpdatingMapLocationEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void loginFailedEvent(AidlLoginFailedEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void kickedEvent(AidlKickedEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void moduleChangeEvent(RefreshModuleChangeEvent event) throws RemoteException {
        postToEventBus(event);
    }

    @Override
    public void moduleFailEvent(RefreshModuleFailEvent event) throws RemoteException {
         postToEventBus(event);
    }

    @Override
    public void moduleProgressEvent(RefreshModuleProgressEvent event) throws RemoteException {
        postToEventBus(event);
    }


}

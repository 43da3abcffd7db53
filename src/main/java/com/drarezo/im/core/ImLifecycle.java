/*
 * A process-wide listener for IM connection and login events, handed out as a lazily created
 * singleton. Most callbacks are empty. disconnect marks the shared connection status as
 * DISCONNECT, and onInit records the app's version code in the local config when it is newer than
 * the stored one.
 */
package com.drarezo.im.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.im.api.UserProfile;
import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.connection.ConnectionStatusHolder;
import app.im.managers.AppContext;
import app.im.managers.ConfigStore;
import app.im.managers.ImLogger;

public class ImLifecycle implements ImLifecycleListener {
    public static ImLifecycle instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the public field
     * can also be assigned directly.
     */
    public static ImLifecycle getInstance() {
        if (instance == null) {
            instance = new ImLifecycle();
        }
        return instance;
    }

    @Override
    public void onCloseConnect() {

    }

    @Override
    public void disconnect() {
        // Updates the shared status holder, so any reader of that holder sees DISCONNECT from now
        // on.
        ConnectionStatusHolder.getInstance().setStatus(StatusCode.DISCONNECT);
    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnect(@NonNull UserProfile userProfile) {
    }

    @Override
    public void onLoginSuccess() {

    }

    /**
     * Stores the current version code under common_version_code when nothing is stored yet or the
     * stored value is lower, so the key only moves upward. For example, with 120 stored and a
     * current value of 118, the stored 120 is kept. A non-numeric stored string makes parseLong
     * throw, which is logged and leaves the stored value unchanged.
     */
    @Override
    public void onInit() {
        try {
            long value = AppContext.getInstance().longVersionCode();
            String lastValueString = ConfigStore.getInstance().getLocalCommon("common_version_code");

            if (ImTextUtils.isEmpty(lastValueString) || value > Long.parseLong(lastValueString))
            {
                ConfigStore.getInstance().saveLocalCommon("common_version_code", String.valueOf(value));
            }
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
        }
    }

    /**
     * Also runs on ON_DESTROY when registered as a lifecycle observer, and delegates to the
     * interface's default remove.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void remove() {
        ImLifecycleListener.super.remove();
    }
}

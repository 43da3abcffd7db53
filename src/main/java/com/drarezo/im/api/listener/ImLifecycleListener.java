/*
 * Hears the steps of the IM core's lifecycle, from init through connect and login to closing.
 * Every step defaults to doing nothing, so a listener overrides only the steps it cares about.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.UserProfile;

public interface ImLifecycleListener extends ImListener {
    default void onInit() {}
    default void onConnect(UserProfile userProfile) {}
    default void onConnectSuccess() {}
    default void onLoginSuccess() {}
    default void onCloseConnect() {}
    default void disconnect() {}
}

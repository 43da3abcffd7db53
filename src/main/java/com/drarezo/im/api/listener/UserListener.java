/*
 * Hears user events: refreshed access as raw JSON, avatar changes by account, and network
 * configuration checks.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.UserCfgNetwork;
import com.google.gson.JsonElement;

public interface UserListener extends ImListener {
    default void refreshAccess(JsonElement content) {}

    default void avatarChange(String account) {}

    default void checkCfgNetwork(UserCfgNetwork network) {}
}

/*
 * Hears a group bulletin being published or fetched, with its group id, and both default to
 * no-ops.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.BulletinInfo;

public interface TeamBulletinListener extends ImListener {
    default void publishSuccess(String teamId, BulletinInfo bulletin) {}

    default void getSuccess(String teamId, BulletinInfo bulletin) {}
}

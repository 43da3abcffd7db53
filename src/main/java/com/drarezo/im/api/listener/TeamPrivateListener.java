/*
 * Hears a private-group result as an id, an account and an app key.
 */
package com.drarezo.im.api.listener;

public interface TeamPrivateListener extends ImListener {
    void onResult(String id, String account, String appKey);
}

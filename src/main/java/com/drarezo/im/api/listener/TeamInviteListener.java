/*
 * Hears whether a group invite succeeded, as one boolean.
 */
package com.drarezo.im.api.listener;

public interface TeamInviteListener extends ImListener {
    void onResult(boolean success);
}

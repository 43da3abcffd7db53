/*
 * Receives online-status changes; both callbacks default to no-ops, so implementers override only
 * what they need.
 */
package com.drarezo.im.api.listener

import com.drarezo.im.api.model.UserOnlineStatus

interface OnlineStatusListener : ImListener {
    fun change(status: UserOnlineStatus) {}
    fun pcChange(isOnline: Boolean) {}
}

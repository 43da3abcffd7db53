/*
 * Hears each new unread count as an int.
 */
package com.drarezo.im.api.listener;

public interface UnreadListener extends ImListener {
    void change(int unread);
}

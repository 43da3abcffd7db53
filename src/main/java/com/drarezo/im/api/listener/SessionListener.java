/*
 * Hears the end of a session sync, and defaults to doing nothing.
 */
package com.drarezo.im.api.listener;

public interface SessionListener extends ImListener {
    default void syncSessionDone() {}
}

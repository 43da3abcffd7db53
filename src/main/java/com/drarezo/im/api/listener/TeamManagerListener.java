/*
 * Hears managers being added to or removed from a group, and each defaults to a no-op.
 */
package com.drarezo.im.api.listener;

/**
 * Changes of a group's managers.
 */
public interface TeamManagerListener extends ImListener {
    default void add(String teamId, String from, String[] accounts, String[] appKeys, String[] nickNames) {}

    /**
     * This remove takes arguments, so it overloads ImListener.remove rather than replacing it, and
     * lifecycle removal keeps working.
     */
    default void remove(String teamId, String from, String[] accounts, String[] appKeys, String[] nickNames) {}
}

/*
 * Hears heartbeats, each with an interval as an int.
 */
package com.drarezo.im.api.listener;

public interface HeartBeatListener extends ImListener {
    void beat(int interval);
}

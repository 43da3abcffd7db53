package com.drarezo.im.api.listener;

/**
 * Hears the raw data of messages of the extended type.
 */
public interface ExMessageListener extends ImListener {
    void onResult(String content);
}

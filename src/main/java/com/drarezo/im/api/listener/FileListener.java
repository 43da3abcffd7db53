package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

/**
 * Checks a file message before it is downloaded or sent; may throw to stop it.
 */
public interface FileListener extends ImListener {
    void onResult(IMMessage message, boolean download) throws RuntimeException;

    void onResult(IMMessage message);
}

/*
 * Receives one DiffCacheInfo result, and is unregistered when its lifecycle is destroyed.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.DiffCacheInfo;

public interface ImSetCacheListener extends ImListener {
    void onResult(DiffCacheInfo info);
}

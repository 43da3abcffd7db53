/*
 * Hears a group notice, passed as one IMMessage.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

public interface TeamNoticeListener extends ImListener {
    void onResult(IMMessage message);
}

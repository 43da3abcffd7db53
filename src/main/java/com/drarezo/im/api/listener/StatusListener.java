/*
 * Hears each change of status as a StatusCode value.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.type.StatusCode;

public interface StatusListener extends ImListener {
    void change(StatusCode status);
}

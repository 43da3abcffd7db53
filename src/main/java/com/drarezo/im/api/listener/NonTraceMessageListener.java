/*
 * Hears one message being read. Its single method has no default, so every implementer must supply
 * it.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

public interface NonTraceMessageListener extends ImListener {
    void read(IMMessage message);
}

/*
 * Hears session list loads by aid type. It is not an ImListener, so it gets no lifecycle removal.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMSession;

import java.util.List;

public interface SessionLoaderListener {
    void onReset(int aidType);

    void onPrepare(List<IMSession> sessionList);

    void onFinished(int aidType, List<IMSession> sessionList);
}

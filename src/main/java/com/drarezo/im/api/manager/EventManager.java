package com.drarezo.im.api.manager;

import com.drarezo.imfile.api.IMFileEvent;

/**
 * Posts the IM core's events to the app.
 */
public interface EventManager {
    void postFileEvent(IMFileEvent fileEvent);

    void removeEvents();
}

package com.drarezo.im.api.manager;

/**
 * The IM core's log (app.im.managers.ImLogger).
 */
public interface LogManager {
}

package com.drarezo.im.api.listener;

/**
 * Options the app supplies to the IM core.
 */
public interface ImOptionListener extends ImListener {
    String currentUsername();

    String nickName();

    void report(Exception ex);

    boolean prepareSession();
}

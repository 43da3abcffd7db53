/*
 * Ends a to-do message sync with the message list or a failure, and both default to no-ops.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;

public interface ImTodoMsgSyncListener extends ImListener {
    default void success(List<IMMessage> list) {
    }

    default void failed() {
    }
}

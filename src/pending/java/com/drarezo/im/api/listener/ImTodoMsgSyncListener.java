package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;

public interface ImTodoMsgSyncListener extends ImListener {
    void success(List<IMMessage> list);

    void failed();
}

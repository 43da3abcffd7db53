package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

public interface TeamLoadedListener extends ImListener {
    void success(List<TeamInfo> teams);

    void failed();
}

package com.drarezo.muc.api.callback;

import com.drarezo.muc.api.model.UserDetail;

public interface MucUserInfoCallback {
    void success(UserDetail userDetail);

    void error(Throwable e);
}

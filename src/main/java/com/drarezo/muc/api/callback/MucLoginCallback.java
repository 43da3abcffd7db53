package com.drarezo.muc.api.callback;

import com.drarezo.muc.api.model.LoginInfo;

public interface MucLoginCallback {
    void success(LoginInfo loginInfo);

    void error(Throwable e);
}

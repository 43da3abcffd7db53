package com.branoro.serviceno;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;

/** Base of the service-account screens: reads the signed-in uid from the application's SnContext. */
public abstract class SnBaseActivity extends BaseActivity<BaseApplication> {

    public String getLastUid() {
        return ((SnContext) getApplication()).getLastUid();
    }
}

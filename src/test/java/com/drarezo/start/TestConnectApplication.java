package com.drarezo.start;

import com.branoro.ConnectApplication;
import com.branoro.bean.SettingBean;
import app.database.ImCommonDbHolder;
import app.database.ImDatabaseHolder;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.core.ImSessionCore;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;

/**
 * ConnectApplication as a new process starts it. Robolectric creates one Application per test in the same JVM,
 * so what the previous test's Application left in static state is cleared first: the default EventBus, the
 * MMKV store bound to its context, the IM session core and the IM listeners it registered (and the settings cache that
 * registers one) and the IM databases it opened
 * (Robolectric has closed them).
 */
public class TestConnectApplication extends ConnectApplication {
    @Override
    public void onCreate() {
        try {
            AppDriver.newProcess();
            for (String name : new String[]{"appContext", "rootDir"}) {
                Field mmkv = MMKV.class.getDeclaredField(name);
                mmkv.setAccessible(true);
                mmkv.set(null, null);
            }
            Field sessionCore = ImSessionCore.class.getDeclaredField("instance");
            sessionCore.setAccessible(true);
            sessionCore.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        MIMClient.clearListeners();
        SettingBean.instance = null;
        ImDatabaseHolder.release();
        ImCommonDbHolder.release();
        super.onCreate();
    }
}

package com.drarezo.start;

import com.branoro.ConnectApplication;

/**
 * ConnectApplication as a new process starts it. Robolectric creates one Application per test in the same JVM,
 * so the default EventBus that the previous test's Application installed is cleared first.
 */
public class TestConnectApplication extends ConnectApplication {
    @Override
    public void onCreate() {
        try {
            AppDriver.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

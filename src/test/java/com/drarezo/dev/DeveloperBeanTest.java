package com.drarezo.dev;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeveloperBeanTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J55: the developer tools list DeveloperBean's actions. */
    @Test
    public void devToolsListActions() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(dev).contains("Glide clear")));
    }
}

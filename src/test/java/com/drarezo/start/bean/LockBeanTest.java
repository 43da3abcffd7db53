package com.drarezo.start.bean;

import static org.junit.Assert.assertTrue;

import app.lifecycle.AppLifecycleDispatcher;

import com.andrognito.patternlockview.PatternLockView;
import com.drarezo.start.AppDriver;
import com.drarezo.start.activity.LockActivity;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockBeanTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J7: with a gesture lock set, coming back to the app after more than a minute asks to unlock. */
    @Test
    public void returningAfterAMinuteAsksToUnlock() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        ActivityController<?> main = AppDriver.controller();
        LockBean.getInstance(main.get()).openPatternLock(Arrays.asList(new PatternLockView.Dot(0, 0), new PatternLockView.Dot(0, 1), new PatternLockView.Dot(1, 1)));
        AppDriver.toBackground();
        // The app times its background with System.currentTimeMillis, which the test clock does not move.
        Field backgroundTime = AppLifecycleDispatcher.class.getDeclaredField("backgroundTime");
        backgroundTime.setAccessible(true);
        backgroundTime.setLong(null, backgroundTime.getLong(null) - LockBean.THRESHOLD - 1000);
        main.restart().resume();
        assertTrue(AppDriver.followTo(main.get(), LockActivity.class) instanceof LockActivity);
    }
}

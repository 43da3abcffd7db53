package com.drarezo.start;

import android.app.Activity;

import com.branoro.mmp2.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void walk() throws Exception {
        Activity screen = AppDriver.launch();
        ScreenCheck.look("guide", screen);
        ScreenCheck.tap(screen.findViewById(R.id.guide_skip));
        screen = AppDriver.follow(screen);
        ScreenCheck.look("login", screen);
        AppDriver.login(screen, "alice", "Test1234");
        screen = AppDriver.followNext(screen);
        ScreenCheck.look("main", screen);
        ScreenCheck.tap(screen.findViewById(R.id.tab_contacts));
        ScreenCheck.look("contacts", screen);
        ScreenCheck.tap(screen.findViewById(R.id.tab_apps));
        ScreenCheck.look("apps", screen);
    }
}

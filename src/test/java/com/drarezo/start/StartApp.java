package com.drarezo.start;

import android.app.Activity;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start, kept out of the test run: starts the stand-ins, runs the launcher and the
 * screens it routes to, and prints the last one (target/start-screen.png). With -Dstart.account and
 * -Dstart.password it passes the guide and logs in.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.account=alice -Dstart.password=Test1234]
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void start() throws Exception {
        String account = System.getProperty("start.account");
        Activity screen;
        if (account == null || account.isEmpty()) {
            screen = AppDriver.launch();
        } else {
            screen = AppDriver.loginAs(account, System.getProperty("start.password", ""));
            if (screen instanceof MainActivity) {
                AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS);
                System.out.println("IM link: " + MIMClient.getStatus());
            }
        }
        AppDriver.print(screen, new File("target/start-screen.png"));
    }
}

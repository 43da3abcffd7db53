package com.drarezo.start.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.start.activity.LoginActivity;
import com.branoro.mmp2.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginFragmentTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J3: a stand-in account logs in, reaches the main screen and the IM link logs in. */
    @Test
    public void loginReachesMainAndImLink() throws Exception {
        assertTrue(AppDriver.loginAs("alice", "Test1234") instanceof MainActivity);
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
    }

    /** J3: a wrong password shows the code's message (61003) and stays on login. */
    @Test
    public void wrongPasswordShowsMessage() throws Exception {
        Activity login = AppDriver.loginAs("alice", "Wrong999");
        assertTrue(login instanceof LoginActivity);
        String message = login.getString(R.string.p_start_password_error);
        assertTrue(AppDriver.await(() -> AppDriver.texts(login).contains(message)));
    }

    /** J8: the login page shows the login links the MAM server lists. */
    @Test
    public void loginPageShowsServerLinks() throws Exception {
        Activity guide = AppDriver.launch();
        guide.findViewById(R.id.guide_skip).performClick();
        Activity login = AppDriver.follow(guide);
        assertTrue(AppDriver.await(() -> AppDriver.texts(login).contains("Help")));
    }
}

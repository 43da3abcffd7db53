/*
 * Checks the two paths a start takes, depending on whether an account has logged in before. A
 * fresh process launched through AppDriver shows the guide, whose skip button leads to login.
 * After a login, the SDK is initialised again and the launch must reach the main screen. It must
 * also end up with a new access token.
 */
package com.drarezo.start.activity;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.branoro.mmp2.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A fresh install shows the guide, then the login screen. */
    @Test
    public void freshInstallShowsGuideThenLogin() throws Exception {
        Activity guide = AppDriver.launch();
        assertTrue(guide instanceof GuidePageActivity);
        // Skipping leaves the guide without paging, as the GuidePageActivityTest button path would
        // need.
        guide.findViewById(R.id.guide_skip).performClick();
        assertTrue(AppDriver.follow(guide) instanceof LoginActivity);
    }

    /** After a login, the next start goes to the main screen and logs in with the token password. */
    @Test
    public void nextStartLogsInByItself() throws Exception {
        AppDriver.loginAs("bob", "Test1234");
        // The token from the first login is kept so the later login can be told apart from it.
        String firstToken = MucSdk.accessToken();
        // MucSdk.init is rerun with the SDK's own context and option before the launch, so the
        // launch starts from a freshly initialised SDK.
        MucSdk.init(MucSdk.getContext(), MucSdk.getInstance().getOption());
        assertTrue(AppDriver.launch() instanceof MainActivity);
        // Waits until the token is non-empty and differs from the first one; the same token would
        // mean no new login happened.
        assertTrue(AppDriver.await(() -> !MucSdk.accessToken().isEmpty() && !MucSdk.accessToken().equals(firstToken)));
        assertNotEquals(firstToken, MucSdk.accessToken());
    }
}

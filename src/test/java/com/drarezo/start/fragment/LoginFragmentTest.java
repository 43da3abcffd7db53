package com.drarezo.start.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.PocSettingActivity;
import com.branoro.mmp2.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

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

    /** A stand-in account logs in, reaches the main screen and the IM link logs in. */
    @Test
    public void loginReachesMainAndImLink() throws Exception {
        assertTrue(AppDriver.loginAs("alice", "Test1234") instanceof MainActivity);
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
    }

    /** A wrong password shows the code's message (61003) and stays on login. */
    @Test
    public void wrongPasswordShowsMessage() throws Exception {
        Activity login = AppDriver.loginAs("alice", "Wrong999");
        assertTrue(login instanceof LoginActivity);
        String message = login.getString(R.string.p_start_password_error);
        assertTrue(AppDriver.await(() -> AppDriver.texts(login).contains(message)));
    }

    /** The login page shows the login links the MAM server lists. */
    @Test
    public void loginPageShowsServerLinks() throws Exception {
        Activity guide = AppDriver.launch();
        guide.findViewById(R.id.guide_skip).performClick();
        Activity login = AppDriver.follow(guide);
        assertTrue(AppDriver.await(() -> AppDriver.texts(login).contains("Help")));
    }

    /**
     * The login page's "Poc setting" entry opens the host settings; the host saved there is the
     * one the next start logs in through, while the default host reaches no server.
     */
    @Test
    public void hostSettingEntrySavesTheHostLoginUses() throws Exception {
        Activity guide = AppDriver.launch();
        guide.findViewById(R.id.guide_skip).performClick();
        Activity login = AppDriver.follow(guide);
        login.findViewById(R.id.poc_setting).performClick();
        Activity settings = AppDriver.followNext(login);
        assertTrue(settings instanceof PocSettingActivity);
        String restPort = System.getProperty("mc.rest.port");
        ((TextView) settings.findViewById(R.id.login_host_et)).setText("http://127.0.0.1:" + restPort);
        ((TextView) settings.findViewById(R.id.login_msg_port)).setText(System.getProperty("mc.im.port"));
        ((TextView) settings.findViewById(R.id.login_file_port)).setText("18082");
        settings.findViewById(R.id.setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        try (ServerSocket none = new ServerSocket(0)) {
            System.setProperty("mc.rest.port", String.valueOf(none.getLocalPort()));
        }
        try {
            RuntimeEnvironment.getApplication().onCreate(); // the app started again, as its dialog asks
            assertTrue(AppDriver.loginAs("alice", "Test1234") instanceof MainActivity);
        } finally {
            System.setProperty("mc.rest.port", restPort);
        }
    }
}

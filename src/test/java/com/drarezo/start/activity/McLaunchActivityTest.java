package com.drarezo.start.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.AppDriver;
import com.branoro.mmp2.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class McLaunchActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J9: a link into the app is dispatched by the launch screen to the main screen. */
    @Test
    public void platformLinkOpensMain() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.url_scheme) + "://platformapi/startApp"));
        link.setClass(app, McLaunchActivity.class);
        McLaunchActivity launch = Robolectric.buildActivity(McLaunchActivity.class, link).setup().get();
        assertTrue(AppDriver.followTo(launch, MainActivity.class) instanceof MainActivity);
    }
}

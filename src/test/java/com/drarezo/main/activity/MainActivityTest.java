package com.drarezo.main.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J20: after login the main screen shows the tabs of the menu p_main_home_tabs. */
    @Test
    public void loginShowsHomeTabs() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains("Messages") && texts.contains("Contacts") && texts.contains("Workplace"));
    }
}

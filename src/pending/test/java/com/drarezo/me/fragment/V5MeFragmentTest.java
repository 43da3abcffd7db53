package com.drarezo.me.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.rest.Accounts;

@RunWith(RobolectricTestRunner.class)
public class V5MeFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J41: the avatar opens the me tab, showing the user's name and the state kept on the server. */
    @Test
    public void meTabShowsProfileAndState() throws Exception {
        Accounts.get("bob").signature = "In a meeting";
        Activity main = AppDriver.loginAs("bob", "Test1234");
        main.findViewById(R.id.avatar).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.texts(main).containsAll(java.util.List.of("Bob", "In a meeting"))));
    }
}

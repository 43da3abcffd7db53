package com.drarezo.me.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        // the badge wraps the avatar in a container that takes its id
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        // the drawer slides open by an animation Robolectric does not draw, so the me tab's own views are read
        View me = main.findViewById(R.id.tab_me);
        assertTrue(AppDriver.await(() -> "Bob".equals(((TextView) me.findViewById(R.id.tv_name)).getText().toString())
                && "In a meeting".equals(((TextView) me.findViewById(R.id.tv_state)).getText().toString())));
    }
}

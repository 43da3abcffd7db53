/*
 * Tests the face-to-face group screen. Alice taps 5, 8, 1 and 3 on the screen's keypad and waits
 * until the enter button shows and the list holds her as the only member. Bob, over his own IM
 * connection, then calls create_private_group with the same id 5813, and the member list must grow
 * to two.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drarezo.im.ImSocketClient;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivateGroupActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Alice types 5813 and sees her face-to-face group; bob, nearby, types it after her and shows among its members. */
    @Test
    public void aLaterJoinerShowsAmongTheMembers() throws Throwable {
        AppDriver.loginAs("alice", "Test1234");
        PrivateGroupActivity screen = Robolectric.buildActivity(PrivateGroupActivity.class).setup().get();
        // The click order enters the code 5813, which is the id bob's call uses below.
        for (TextView key : new TextView[]{screen.num5, screen.num8, screen.num1, screen.num3}) {
            key.performClick();
        }
        // The single item confirms that alice's group exists before bob joins, so the later count
        // of two can only come from bob.
        assertTrue(AppDriver.await(() -> screen.enterBtn.getVisibility() == View.VISIBLE && screen.recyclerView.getAdapter().getItemCount() == 1));
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject data = new JsonObject();
        data.addProperty("id", "5813");
        data.addProperty("from", "bob");
        AppDriver.imCall(bob, "team", "create_private_group", data);
        bob.close();
        assertTrue(AppDriver.await(() -> screen.recyclerView.getAdapter().getItemCount() == 2));
    }
}

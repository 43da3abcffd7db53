/*
 * Checks joining an open group from its card. Bob creates a team with join_mode noVerify and no
 * other members, then disconnects. Alice opens GroupJoinActivity through its start helper and
 * presses the quit_or_apply button. Her membership is checked on ImServer, and the group must then
 * appear in a freshly built GroupActivity.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.mmp2.R;
import com.drarezo.im.ImSocketClient;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class GroupJoinActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Alice applies to bob's open group from its card, joins it and finds it among her groups. */
    @Test
    public void joinsAnOpenGroupAndListsIt() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject data = new JsonObject(), team = new JsonObject();
        team.addProperty("name", "Open team");
        team.addProperty("join_mode", "noVerify");
        data.add("team", team);
        // The empty accounts array leaves alice outside the team, so her card has to offer
        // applying rather than leaving.
        data.add("accounts", new JsonArray());
        String teamId = JsonParser.parseString(AppDriver.imCall(bob, "team", "create_team", data).getAsJsonObject()
                .get("team").getAsString()).getAsJsonObject().get("team_id").getAsString();
        bob.close();

        GroupJoinActivity.start(main, teamId, "Open team");
        Activity join = AppDriver.followNext(main);
        assertTrue(AppDriver.await(() -> AppDriver.texts(join).toString().contains("Open team")));
        // Alice is not yet a member, so the card must not show the text about departing the group.
        assertFalse(AppDriver.texts(join).contains("Depart group tip"));
        join.findViewById(R.id.quit_or_apply).performClick();
        // Membership is read from ImServer and polled, because the click does not finish the join
        // before it returns.
        assertTrue(AppDriver.await(() -> ImServer.inTeam(teamId, "alice")));

        Activity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(groups).contains("Open team")));
    }
}

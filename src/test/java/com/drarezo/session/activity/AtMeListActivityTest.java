/*
 * Checks that the @me list screen shows the group message that names the logged-in user and leaves
 * out the one that does not. Alice logs in on the device. Bob, on his own IM connection, creates a
 * team with alice as a member and sends two group messages into it: one with alice in its atIds
 * and one with none. The screen is then built from alice's main activity, and its visible texts
 * are searched for both bodies.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class AtMeListActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A group message that mentions alice shows in her @me list; one that doesn't, doesn't. */
    @Test
    public void listsTheGroupMessagesThatMentionMe() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject data = new JsonObject(), team = new JsonObject();
        team.addProperty("name", "Release team");
        data.add("team", team);
        JsonArray accounts = new JsonArray();
        accounts.add("alice");
        data.add("accounts", accounts);
        // The create_team reply holds "team" as a JSON string rather than an object, so the string
        // is parsed a second time to read team_id.
        String teamId = JsonParser.parseString(AppDriver.imCall(bob, "team", "create_team", data).getAsJsonObject()
                .get("team").getAsString()).getAsJsonObject().get("team_id").getAsString();
        // Each pair is a message body and its atIds value. The null atIds of the second pair makes
        // Gson store a JSON null, which gives the message with no mention.
        for (String[] text : new String[][]{{"@Alice please review", "[\"alice\"]"}, {"lunch anyone", null}}) {
            JsonObject msg = new JsonObject();
            msg.addProperty("sId", teamId);
            msg.addProperty("toId", teamId);
            // The scene team_g, with sId and toId both set to the team id, addresses the message
            // to the group and not to a single user.
            msg.addProperty("scene", "team_g");
            msg.addProperty("type", 1);
            msg.addProperty("subType", 1);
            msg.addProperty("body", text[0]);
            msg.addProperty("atIds", text[1]);
            JsonObject send = new JsonObject();
            send.add("msg", msg);
            AppDriver.imCall(bob, "talk", "sendMsg", send);
        }
        bob.close();

        Activity atMe = Robolectric.buildActivity(AtMeListActivity.class, new Intent(main, AtMeListActivity.class)).setup().get();
        // The test waits for the mentioned message first, so the check that the other message is
        // absent runs only after the list has loaded.
        assertTrue(AppDriver.await(() -> AppDriver.texts(atMe).toString().contains("@Alice please review")));
        assertFalse(AppDriver.texts(atMe).toString().contains("lunch anyone"));
    }
}

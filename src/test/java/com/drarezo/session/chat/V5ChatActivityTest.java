/*
 * Drives V5ChatActivity under Robolectric against the IM server that ImServer exposes to tests.
 * One test counts the server's messages for a session around an empty and a real send. Another
 * saves a group-chat draft by tearing one activity down, then builds a second from the same intent
 * and types '@'. A third has bob create a team with alice over his own IM client, then has alice
 * leave it while the chat is open. The static click helper advances the main looper one second
 * before each tap and is shared with V5ChatFragmentTest.
 */
package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;
import io.reactivex.Completable;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class V5ChatActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A text typed in a chat reaches the server for that session; an empty one is not sent. */
    @Test
    public void sendsTextButNotEmptyText() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        // The server count before the chat opens is the baseline; earlier tests in the same class
        // may already have filled the alice–bob session.
        int before = ImServer.messagesOf(sid).size();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup().get();
        EditText edit = chat.findViewById(R.id.chat_bottom_edit);
        View send = chat.findViewById(R.id.send_btn);
        // With an empty field the send button is expected to be hidden, and the click that follows
        // checks that a tap on it adds nothing.
        edit.setText("");
        assertEquals(View.GONE, send.getVisibility());
        click(send);
        // The completion is delivered on the chat pool, so the test blocks for one pass through it
        // before typing the real text.
        Completable.complete().observeOn(AppUtil.chatPool()).blockingAwait(); // the chat thread has dropped it
        edit.setText("hello bob");
        click(send);
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        // Exactly one more than the baseline shows that the empty send added nothing and the real
        // one added a single message, stored at index before.
        assertEquals(before + 1, ImServer.messagesOf(sid).size());
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("hello bob"));
    }

    /** In a group chat whose draft was restored, the first '@' typed opens the member chooser. */
    @Test
    public void atAfterARestoredDraftOpensTheMemberChooser() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // Creates a group with bob besides alice; its team id is used as both uid and sid of the
        // chat intent.
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Draft team", 0, null, 100);
        Intent intent = V5ChatActivity.intent(main).uid(team.getTeam_id()).sid(team.getTeam_id()).name("Draft team").get();
        // The controller is kept so the first activity can later be taken down through its
        // lifecycle.
        ActivityController<V5ChatActivity> first = Robolectric.buildActivity(V5ChatActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.chat_bottom_edit)).setText("see you at ten");
        // The second activity is built from the same intent only after the first is destroyed, and
        // is expected to show the text typed here.
        first.pause().stop().destroy();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class, intent).setup().get();
        EditText edit = chat.findViewById(R.id.chat_bottom_edit);
        // Polled, since the restored draft may appear after setup returns.
        assertTrue(AppDriver.await(() -> "see you at ten".contentEquals(edit.getText())));
        // Appending keeps the restored text and types the '@' after it, as a keystroke at the end
        // of the draft would.
        edit.getText().append("@");
        assertTrue(AppDriver.await(() -> {
            ShadowActivity.IntentForResult next;
            // Each call removes one queued intent, so the loop drains every activity started for
            // result and succeeds if any of them targets ChooseActivity.
            while ((next = shadowOf(chat).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && ChooseActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    return true;
                }
            }
            // Returning false lets AppDriver.await poll again.
            return false;
        }));
    }

    /** A member leaves a group while its chat is open; the chat goes back to the main screen. */
    @Test
    public void leavingTheGroupLeavesItsChat() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // Bob logs into the IM server on a client of his own, so the team is created by another
        // member rather than by alice.
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject create = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("name", "Leaving team");
        create.add("team", info);
        JsonArray accounts = new JsonArray();
        accounts.add("alice");
        create.add("accounts", accounts);
        // The reply's "team" field holds the team as a JSON string, which is parsed a second time
        // to read team_id.
        String teamId = JsonParser.parseString(AppDriver.imCall(bob, "team", "create_team", create).getAsJsonObject().get("team").getAsString())
                .getAsJsonObject().get("team_id").getAsString();
        bob.close();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid(teamId).sid(teamId).name("Leaving team").get()).setup().get();
        // Alice leaves while her chat on this team is open; the chat is then expected to start
        // MainActivity.
        GroupManagerProvider.getInstance().leave(teamId, "alice");
        assertTrue(AppDriver.await(() -> {
            Intent next;
            // Drains the started activities one by one, so an intent for MainActivity counts
            // wherever it sits in the queue.
            while ((next = shadowOf(chat).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** Taps a view once the send button's one-second guard against double taps has passed. */
    public static void click(View view) {
        // Idling the main looper for one second moves its clock past the guard and runs any tasks
        // that fall due before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}

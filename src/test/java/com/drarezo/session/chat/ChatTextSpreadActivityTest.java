/*
 * Checks that ChatTextSpreadActivity, opened from an intent carrying a text and the alice–bob
 * session id, lists that text among its shown texts, and that a click on its chat_text view leaves
 * the activity finishing.
 */
package com.drarezo.session.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.ChatSessionManager;

@RunWith(RobolectricTestRunner.class)
public class ChatTextSpreadActivityTest {
    /**
     * JUnit runs this once before the first test of the class, so the test below relies on what
     * AppDriver.startStandIns sets up.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A chat text opened full screen shows the whole text, and a tap closes it. */
    @Test
    public void showsTextAndClosesOnTap() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String text = "Minutes of the planning meeting: budget approved, launch moved to next quarter.";
        // The login's main activity serves as the intent's context, and the session id comes from
        // the same ChatSessionManager lookup the chat tests use.
        Intent intent = new Intent(main, ChatTextSpreadActivity.class)
                .putExtra(ChatTextSpreadActivity.EXTRA_TEXT, text)
                .putExtra(ChatTextSpreadActivity.EXTRA_SID, ChatSessionManager.getInstance().getChatSid("alice", "bob"));
        // setup() drives the activity through create, start and resume, so its views exist before
        // the text is searched for.
        Activity spread = Robolectric.buildActivity(ChatTextSpreadActivity.class, intent).setup().get();
        assertTrue(AppDriver.texts(spread).contains(text));
        spread.findViewById(R.id.chat_text).performClick();
        // isFinishing turns true once finish() has been called, which is how the close shows up
        // under Robolectric.
        assertTrue(spread.isFinishing());
    }
}

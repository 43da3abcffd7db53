package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class V5ChatActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J22: a text typed in a chat reaches the server for that session; an empty one is not sent. */
    @Test
    public void sendsTextButNotEmptyText() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        int before = ImServer.messagesOf(sid).size();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup().get();
        EditText edit = chat.findViewById(R.id.chat_bottom_edit);
        edit.setText("");
        chat.findViewById(R.id.send_btn).performClick();
        edit.setText("hello bob");
        chat.findViewById(R.id.send_btn).performClick();
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        assertEquals(before + 1, ImServer.messagesOf(sid).size());
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("hello bob"));
    }
}

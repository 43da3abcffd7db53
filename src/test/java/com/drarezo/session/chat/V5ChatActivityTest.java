package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.im.managers.ChatSessionManager;
import io.reactivex.Completable;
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
        View send = chat.findViewById(R.id.send_btn);
        edit.setText("");
        assertEquals(View.GONE, send.getVisibility());
        click(send);
        Completable.complete().observeOn(AppUtil.chatPool()).blockingAwait(); // the chat thread has dropped it
        edit.setText("hello bob");
        click(send);
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        assertEquals(before + 1, ImServer.messagesOf(sid).size());
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("hello bob"));
    }

    /** Taps a view once the send button's one-second guard against double taps has passed. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}

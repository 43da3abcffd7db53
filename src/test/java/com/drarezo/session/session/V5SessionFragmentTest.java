package com.drarezo.session.session;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.branoro.mmp2.R;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatActivityTest;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class V5SessionFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J21: a chat with a message shows as a session in the home screen's session list. */
    @Test
    public void chatShowsInSessionList() throws Exception {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        int before = ImServer.messagesOf(sid).size();
        ActivityController<V5ChatActivity> chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup();
        ((EditText) chat.get().findViewById(R.id.chat_bottom_edit)).setText("session please");
        V5ChatActivityTest.click(chat.get().findViewById(R.id.send_btn));
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        chat.pause().stop().destroy();
        assertTrue(AppDriver.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out its rows
            return AppDriver.texts(main).contains("session please");
        }));
    }
}

package com.drarezo.session.session;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.branoro.mmp2.R;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.im.managers.ChatSessionManager;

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
        ActivityController<V5ChatActivity> chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup();
        ((EditText) chat.get().findViewById(R.id.chat_bottom_edit)).setText("session please");
        chat.get().findViewById(R.id.send_btn).performClick();
        chat.pause().stop().destroy();
        assertTrue(AppDriver.await(() -> AppDriver.texts(main).contains("Bob")));
    }
}

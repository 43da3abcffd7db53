package com.drarezo.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.branoro.bean.MessageBuilder;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.im.managers.ChatSessionManager;

@RunWith(RobolectricTestRunner.class)
public class V5NotificationHelperTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J37: with the app in the background, a colleague's new message is notified and opens that chat. */
    @Test
    public void backgroundMessageIsNotified() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        IMMessage message = MessageBuilder.builder().sid(sid).subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("lunch?").build();
        message.setFId("bob");
        IMSession session = new IMSession();
        session.setId(7);
        session.setSid(sid);
        session.setName("Bob");
        session.setUid("bob");
        session.setMessage(message);
        session.setSubTitle("lunch?");
        V5NotificationHelper.getInstance(app).notify(session);

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Bob", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(sid, shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("sid"));
    }
}

/*
 * Logs alice in and makes the app look backgrounded by listing its process to the shadow
 * ActivityManager with cached importance. Bob then sends her a text over a separate IM socket. The
 * test waits for a notification and checks its title, its text, and the sid extra of the intent
 * held by its content PendingIntent against the values sent.
 */
package com.drarezo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.drarezo.im.ImSocketClient;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import app.im.managers.ChatSessionManager;

@RunWith(RobolectricTestRunner.class)
public class V5NotificationHelperTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** With the app in the background, a message bob sends alice is notified with its text and opens that chat. */
    @Test
    public void backgroundMessageIsNotified() throws Throwable {
        AppDriver.loginAs("alice", "Test1234");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Cached importance ranks the process below foreground, so a check of ActivityManager's
        // running processes sees the app as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // The sid comes from the app's own session manager, so the message targets the alice–bob
        // chat and the intent's extra can be compared with it.
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject msg = new JsonObject(), send = new JsonObject();
        msg.addProperty("sId", sid);
        msg.addProperty("toId", "alice");
        msg.addProperty("fName", "Bob");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", "lunch?");
        send.add("msg", msg);
        // The message goes through the IM server's talk sendMsg call; fName gives the sender name
        // expected later as the notification title.
        AppDriver.imCall(bob, "talk", "sendMsg", send);
        bob.close();

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A notification is posted asynchronously once the message arrives, so await polls until
        // at least one exists.
        assertTrue(AppDriver.await(() -> notifications.size() > 0));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Bob", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("lunch?", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(sid, shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("sid"));
    }
}

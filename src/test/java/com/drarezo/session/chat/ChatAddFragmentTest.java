package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;
import stubs.rest.AccessHandler;

@RunWith(RobolectricTestRunner.class)
public class ChatAddFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** "+" panel, location: the place picked on the map is sent to the chat as a location message. */
    @Test
    public void locationPickedOnMapIsSent() throws Exception {
        AccessHandler.grant("carol", "SEND_LOCATION_IN_MAP");
        Activity main = AppDriver.loginAs("carol", "Test1234");
        assertTrue(AppDriver.await(UserAppAccess::hasSEND_LOCATION_IN_MAP));
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "alice");
        int before = ImServer.messagesOf(sid).size();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("alice").sid(sid).name("Alice").get()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        V5ChatActivityTest.click(chat.findViewById(R.id.chat_bottom_more_btn));
        View location = V5ChatFragmentTest.find(chat.getWindow().getDecorView(), chat.getString(R.string.chat_activity_position));
        V5ChatActivityTest.click((View) location.getParent());
        ShadowActivity.IntentForResult map = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("address", "People's Square"));
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("People's Square"));
    }

    /** "+" panel: a user without audio/video call access is offered no call entry. */
    @Test
    public void noCallEntryWithoutCallAccess() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "alice");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("alice").sid(sid).name("Alice").get()).setup().get();
        V5ChatActivityTest.click(chat.findViewById(R.id.chat_bottom_more_btn));
        View[] panel = new View[1];
        assertTrue(AppDriver.await(() -> (panel[0] = chat.findViewById(R.id.chat_add_recycler)) != null
                && V5ChatFragmentTest.find(panel[0], chat.getString(R.string.p_favorites_title)) != null));
        assertNull(V5ChatFragmentTest.find(panel[0], chat.getString(R.string.chat_activity_av_chat)));
    }
}

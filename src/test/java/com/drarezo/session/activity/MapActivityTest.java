package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.drarezo.location.ILocation;
import com.drarezo.location.McMapView;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatActivityTest;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;
import stubs.rest.AccessHandler;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    private V5ChatActivity chat;
    private String sid;
    private int before;

    /** The device's last fix, 22.54 / 114.06 (about 400 m from the stand-in's Central Library). */
    private static void deviceAt() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
    }

    /** Picking a location sends the device's current position back to the caller. */
    @Test
    public void pickSendsCurrentPosition() throws Exception {
        deviceAt();
        Activity main = AppDriver.loginAs("alice", "Test1234");

        MapActivity.location(main, 7);
        MapActivity map = (MapActivity) AppDriver.followNext(main);
        Menu menu = map.getToolbar().getMenu();
        assertTrue(AppDriver.await(() -> menu.findItem(R.id.action_delivery).isVisible()));
        menu.performIdentifierAction(R.id.action_delivery, 0);

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(22.54, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.06, result.getDoubleExtra("longitude", 0), 1e-9);
        // The point comes with its address, which the chat needs to send it
        assertEquals("GuangdongShenzhenFutian1 Library Road", result.getStringExtra("address"));
    }

    /** The location helper starts the map for a result, so the point sent there reaches the calling screen. */
    @Test
    public void locationHelperStartsTheMapForAResult() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        MapActivity.location(main, 7);
        assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** From a chat: the map shows my location, a tap marks a point whose address the map looks up, send delivers it. */
    @Test
    public void chatSendsTappedPointWithItsAddress() throws Exception {
        Intent result = pickInChat(0, -100); // about 220 m north at the map's zoom 16, 250 m from the Central Library
        assertEquals(22.542, result.getDoubleExtra("latitude", 0), 0.0005);
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("GuangdongShenzhenFutian1 Library Road"));
    }

    /** A point with no known address comes back with an empty address, which the chat refuses. */
    @Test
    public void pointWithoutAddressIsRefused() throws Exception {
        // about 260 m east and south: over 500 m from every place the stand-in knows
        assertEquals("", pickInChat(120, 120).getStringExtra("address"));
        assertTrue(AppDriver.await(() -> chat.getString(R.string.tips_send_location_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, ImServer.messagesOf(sid).size());
    }

    /** Navigate mode (a received location): the point shows as the map's marker, navigation opens it. */
    @Test
    public void navigateShowsThePointAndOpensIt() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        MapActivity.navigate(main, 22.5333, 114.0556);
        MapActivity map = (MapActivity) AppDriver.followNext(main);
        ILocation<?> marker = ((McMapView) map.findViewById(R.id.map)).getShowInWindowMarkerLocation();
        assertEquals(22.5333, marker.getLatitude(), 1e-9);
        assertEquals(114.0556, marker.getLongitude(), 1e-9);
        map.getToolbar().getMenu().performIdentifierAction(R.id.action_navigation, 0);
        assertEquals("geo:22.5333,114.0556", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /**
     * Alice's chat with Bob: the "+" panel's Location opens the map, whose my-location button centres it on the
     * device; a tap dx/dy pixels from the centre marks a point, send returns it to the chat. The map's result.
     */
    private Intent pickInChat(float dx, float dy) throws Exception {
        deviceAt();
        AccessHandler.grant("alice", "SEND_LOCATION_IN_MAP");
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(AppDriver.await(UserAppAccess::hasSEND_LOCATION_IN_MAP));
        sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        before = ImServer.messagesOf(sid).size();
        chat = Robolectric.buildActivity(V5ChatActivity.class, V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup().get();
        V5ChatActivityTest.click(chat.findViewById(R.id.chat_bottom_more_btn));
        View location = V5ChatFragmentTest.find(chat.getWindow().getDecorView(), chat.getString(R.string.chat_activity_position));
        V5ChatActivityTest.click((View) location.getParent());
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick.intent).setup().get();
        Menu menu = map.getToolbar().getMenu();
        McMapView view = map.findViewById(R.id.map);
        ViewGroup mapView = (ViewGroup) view.getChildAt(0);
        assertTrue(AppDriver.await(() -> menu.findItem(R.id.action_delivery).isVisible() && mapView.getWidth() > 0));

        ArrayList<View> myLocation = new ArrayList<>(); // the map's my-location button
        mapView.findViewsWithText(myLocation, "My location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        myLocation.get(0).performClick();
        float x = mapView.getWidth() / 2f + dx, y = mapView.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(AppDriver.await(() -> view.getShowInWindowMarkerLocation() != null));
        menu.performIdentifierAction(R.id.action_delivery, 0);
        Intent result = shadowOf(map).getResultIntent();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, result);
        return result;
    }
}

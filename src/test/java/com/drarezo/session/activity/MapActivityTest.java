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
import android.view.Menu;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J32: picking a location sends the device's current position back to the caller. */
    @Test
    public void pickSendsCurrentPosition() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
        Activity main = AppDriver.loginAs("alice", "Test1234");

        MapActivity.location(main);
        MapActivity map = (MapActivity) AppDriver.followNext(main);
        Menu menu = map.getToolbar().getMenu();
        assertTrue(AppDriver.await(() -> menu.findItem(R.id.action_delivery).isVisible()));
        menu.performIdentifierAction(R.id.action_delivery, 0);

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(22.54, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.06, result.getDoubleExtra("longitude", 0), 1e-9);
        // J32: the point comes with its address, which the chat needs to send it
        assertEquals("GuangdongShenzhenFutian1 Library Road", result.getStringExtra("address"));
    }
}

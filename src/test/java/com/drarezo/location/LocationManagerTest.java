/*
 * Binds the LocationManager singleton to a LocationProcessService built by Robolectric, and drives
 * location requests by idling the main looper. boundManager sets the latitude and longitude system
 * properties, registers the service's binder for bindService, and then binds and idles so that the
 * connection completes. The tests check that a single update delivers those coordinates exactly
 * once, that continuous updates requested after a single update follow their own interval, and
 * that POI search filters by keyword and pages its results.
 */
package com.drarezo.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A single location update goes through the location process service and reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {

    @Test
    public void singleUpdateReachesTheListenerThroughTheLocationService() {
        LocationManager manager = boundManager();

        List<ILocation<?>> updates = new ArrayList<>();
        manager.requestSingleUpdate(new LocationRequest.Builder().build(), updates::add);
        // Updates are delivered on the main looper, so nothing reaches the list until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        // The expected values are the ones boundManager set; doubles are compared with a tolerance
        // of 1e-9.
        assertEquals(22.54, updates.get(0).getLatitude(), 1e-9);
        assertEquals(114.06, updates.get(0).getLongitude(), 1e-9);
    }

    /** After a single update has ended, a request for continuous updates gets them at its own interval. */
    @Test
    public void continuousUpdatesFollowTheirOwnIntervalAfterASingleUpdate() {
        LocationManager manager = boundManager();
        manager.requestSingleUpdate(new LocationRequest.Builder().build(), location -> { });
        // Idling three seconds lets the single update run and finish before continuous updates are
        // requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<ILocation<?>> updates = new ArrayList<>();
        manager.requestLocationUpdates(new LocationRequest.Builder().setInterval(10000).build(), updates::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        // Two updates fit into 15 seconds at a 10,000 ms interval if the first comes when the
        // request is made and the next at 10 s, with a third not due until 20 s.
        assertEquals(2, updates.size());
    }

    /** A POI search answers the places of the city holding the keyword, a page of the given size at a time. */
    @Test
    public void poiSearchAnswersPagesOfMatchingPlaces() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> titles = new ArrayList<>();
        // The arguments are the keyword, page 1, page size 10, the point and the city; the
        // callback appends the titles of each place and ignores the code.
        LocationManager.getInstance().poiSearch(app, "library", 1, 10, 22.54, 114.06, "Shenzhen", (pois, code) -> pois.forEach(p -> titles.add(p.getTitle())));
        shadowOf(Looper.getMainLooper()).idle();
        // Only one place in the city matches "library".
        assertEquals(Collections.singletonList("Central Library"), titles);

        titles.clear();
        // Two pages of size 2 with an empty keyword give three titles in all, so page 2 holds only
        // one title; the assertion also needs the two callbacks to run in the order they were
        // requested.
        LocationManager.getInstance().poiSearch(app, "", 1, 2, 22.54, 114.06, "Shenzhen", (pois, code) -> pois.forEach(p -> titles.add(p.getTitle())));
        LocationManager.getInstance().poiSearch(app, "", 2, 2, 22.54, 114.06, "Shenzhen", (pois, code) -> pois.forEach(p -> titles.add(p.getTitle())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Central Library", "Central Station", "Riverside Park"), titles);
    }

    /** The location manager bound to the location service, which locates at the settings' point. */
    private static LocationManager boundManager() {
        // The properties are set before the service is created, and they supply the point that the
        // test later expects back.
        System.setProperty("mc.location.latitude", "22.54");
        System.setProperty("mc.location.longitude", "114.06");
        Application app = RuntimeEnvironment.getApplication();
        LocationProcessService service = Robolectric.buildService(LocationProcessService.class).create().get();
        // Registering the binder is what makes Robolectric's bindService connect to this
        // particular service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationProcessService.class), service.onBind(new Intent()));
        LocationManager manager = LocationManager.getInstance();
        manager.bind(app);
        // Idling lets the service connection be delivered, so the manager is bound before any
        // request is made.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }
}

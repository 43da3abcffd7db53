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

import java.util.ArrayList;
import java.util.List;

/** J54: a single location update goes through the location process service and reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {

    @Test
    public void singleUpdateReachesTheListenerThroughTheLocationService() {
        System.setProperty("mc.location.latitude", "22.54");
        System.setProperty("mc.location.longitude", "114.06");
        Application app = RuntimeEnvironment.getApplication();
        LocationProcessService service = Robolectric.buildService(LocationProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationProcessService.class), service.onBind(new Intent()));
        LocationManager manager = LocationManager.getInstance();
        manager.bind(app);
        shadowOf(Looper.getMainLooper()).idle();

        List<ILocation<?>> updates = new ArrayList<>();
        manager.requestSingleUpdate(new LocationRequest.Builder().build(), updates::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals(22.54, updates.get(0).getLatitude(), 1e-9);
        assertEquals(114.06, updates.get(0).getLongitude(), 1e-9);
    }
}

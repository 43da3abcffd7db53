/*
 * Sends a ringing phone-state broadcast carrying a colleague's mobile number and waits for a
 * notification whose text contains the colleague's name. Before the broadcast it grants the
 * phone-state and call-log permissions, allows overlays and turns on the call-reminder preference.
 * Unlike the other tests here, it has no per-test newProcess step.
 */
package com.drarezo.contacts.call;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.drarezo.start.AppDriver;
import com.drarezo.util.McPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubs.rest.Accounts;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallReceiverTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A call ringing from a colleague's mobile is looked up in the organisation and announced by name. */
    @Test
    public void ringingColleagueIsAnnounced() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        McPreferences.getDefault().putBoolean(IncomingCallFragment.PREF_ENABLE_CALL_REMIND, true);
        // The number comes from the Accounts data, so it matches a mobile number the organisation
        // lookup can find.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, Accounts.get("carol").mobile));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing EXTRA_TEXT into the text "null", so a notification
        // without text is passed over instead of failing the search.
        assertTrue(AppDriver.await(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Carol"))));
    }
}

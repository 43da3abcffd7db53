/*
 * Checks that ConnectionChangeReceiver reports a network type on every switch, including a return
 * to the same Wi-Fi after mobile data. The receiver is registered on the application with a
 * listener that appends each reported type to a list. The connect helper sets the active network
 * in the shadow ConnectivityManager, broadcasts CONNECTIVITY_ACTION and idles the main looper, so
 * each broadcast is handled before the next switch.
 */
package com.branoro.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import com.drarezo.start.AppDriver;

/** The receiver MainActivity registers for connectivity broadcasts (its listener resumes the IM link). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Wi-Fi, then mobile data, then the same Wi-Fi again: each switch is a change. */
    @Test
    public void returnToSameWifiAfterMobileIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> changes = new ArrayList<>();
        // changes::add is the listener, so the list records every type the receiver reports, in
        // order.
        context.registerReceiver(new ConnectionChangeReceiver(changes::add), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // One fixed Wi-Fi info (SSID, BSSID and network id) serves both Wi-Fi connects, so the
        // third switch returns to exactly the first network.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("office");
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setNetworkId(7);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        connect(context, ConnectivityManager.TYPE_WIFI);
        connect(context, ConnectivityManager.TYPE_MOBILE);
        connect(context, ConnectivityManager.TYPE_WIFI);

        // Exactly three entries, one for each broadcast, are expected, with the repeated Wi-Fi
        // counted again.
        assertEquals(List.of(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI), changes);
    }

    private static void connect(Context context, int type) {
        // The active network is set before the broadcast, so whatever the receiver reads on
        // delivery is the new one.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is queued on the main looper; idling delivers it now, while this network
        // is still the active one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

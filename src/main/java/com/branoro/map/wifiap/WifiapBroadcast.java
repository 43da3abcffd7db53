package com.branoro.map.wifiap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Passes the Wi-Fi broadcasts its owner registers it for to a NetWorkChangeListener: a network
 * connection as WifiConnected, every other change as wifiStatusChange.
 */
public class WifiapBroadcast extends BroadcastReceiver {

    public interface NetWorkChangeListener {
        void WifiConnected();

        void wifiStatusChange();
    }

    private NetWorkChangeListener listener;

    public WifiapBroadcast(NetWorkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                listener.WifiConnected();
                return;
            }
        }
        listener.wifiStatusChange();
    }
}

package com.branoro.map.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi state, scanning and joining through the platform's WifiManager and ConnectivityManager.
 */
public class WifiUtils {

    public enum WifiCipherType {
        WIFICIPHER_WPA
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** True while Wi-Fi is the connected network. */
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    /** True while this device serves as a hotspot (the platform reports it only through its hidden call). */
    public static boolean isWifiApEnabled(Context context) {
        try {
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(getWifiManager(context));
        } catch (Exception e) {
            return false;
        }
    }

    public static void OpenWifi(Context context) {
        WifiManager manager = getWifiManager(context);
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
    }

    public static String getSSID(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        return info != null ? info.getSSID() : null;
    }

    public static String getBSSID(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        return info != null ? info.getBSSID() : null;
    }

    public static void startScan(Context context) {
        getWifiManager(context).startScan();
    }

    /** The last scan's access points; empty when there are none. */
    public static List<ScanResult> getScanResults(Context context) {
        List<ScanResult> results = getWifiManager(context).getScanResults();
        return results != null ? results : new ArrayList<ScanResult>();
    }

    /**
     * Adds the network with its passphrase and switches to it.
     *
     * @return false when the platform refuses the network
     */
    public static boolean connectWifi(Context context, String ssid, String password, WifiCipherType type) {
        WifiManager manager = getWifiManager(context);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        int networkId = manager.addNetwork(config);
        if (networkId == -1) {
            return false;
        }
        return manager.enableNetwork(networkId, true);
    }
}

/*
 * Reports connectivity and reads this device's addresses. The two connectivity checks share
 * activeNetworkInfo, and both answer false when there is no manager or no active network. The
 * address lookups walk the system's network interfaces. On any exception they answer "" instead of
 * throwing.
 */
package com.drarezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Network state and this device's addresses. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // Only the active network counts. If Wi-Fi is connected but mobile data is the active
        // network, this gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The first IPv4 address of an interface that is up and not loopback, "" when there is none. */
    public static String getLocalIpAddress() {
        try {
            // When getNetworkInterfaces gives null, Collections.list throws, and the catch below
            // turns that into "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address is IPv4, so 16-byte IPv6 addresses are skipped. The
                    // first match in interface order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no readable interface: no address
        }
        return "";
    }

    /** The hardware address of wlan0 (else of the first interface that has one), "" when none. */
    public static String getMacAddress() {
        try {
            String found = "";
            // The loop keeps scanning after the first hit so that wlan0 can still win. found holds
            // only the first non-wlan0 address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a negative byte as its unsigned value. For example, bytes {0x02,
                    // 0xAB} give "02:ab", and only the first byte gets no leading ':'.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
            return found;
        } catch (Exception e) {
            return "";
        }
    }
}

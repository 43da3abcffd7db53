/*
 * Constants for the hotspot chat feature: a network-name prefix, a passphrase and two groups of
 * integer codes.
 */
package com.branoro.map.wifiap;

public class WifiApConst {

	public static final String WIFI_AP_HEADER = "Chat_";
	public static final String WIFI_AP_PASSWORD = "wifichat123";

	public static final int WiFiConnectError = 0;
	public static final int WiFiConnectSuccess = 2;
	public static final int ApCreateApSuccess = 3;
	public static final int ApUserChanged = 4;
	public static final int NetworkChanged = 5;
	public static final int ApConnectting = 6;
	public static final int ApScanResult = 1;
	
	/**
	 * Mode codes reuse numbers from the status group, so 4 is both ApUserChanged and NOTHING.
	 */
	public static final int NOTHING = 4;
	public static final int SEARCH = 2;
	public static final int CREATE = 3;
	public static final int CLOSE = 1;
}

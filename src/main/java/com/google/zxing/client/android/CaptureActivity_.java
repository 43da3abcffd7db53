package com.google.zxing.client.android;

import com.branoro.brcode.activity.CaptureActivity;

/**
 * The older screens' name of the scan screen, the built CaptureActivity.
 */
public final class CaptureActivity_ extends CaptureActivity {
}

package com.branoro.utils;

import android.content.Context;
import android.net.Uri;

import com.drarezo.muc.api.MucSdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Holds what a scan hands to the module it opens (extras and the scanned text) until the
 * module's page asks for them.
 */
public class PluginUtil {
    private static PluginUtil instance;

    private JSONObject extras;
    private String scanExtras;

    public static synchronized PluginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PluginUtil();
        }
        return instance;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public String getScanExtras() {
        return scanExtras;
    }

    public void setScanExtras(String scanExtras) {
        this.scanExtras = scanExtras;
    }

    /** The scanned values become the extras. */
    public void createExtra(Map<String, ?> values) {
        extras = new JSONObject(values);
    }

    /**
     * The scan-login page with the signed-in user added, so the page can confirm the login.
     */
    public String getScanLoginUrl(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("uid", MucSdk.uid())
                .appendQueryParameter("accessToken", MucSdk.accessToken())
                .build().toString();
    }
}

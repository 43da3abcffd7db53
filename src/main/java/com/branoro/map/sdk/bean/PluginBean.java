/*
 * Process-wide state shared with micro-apps. It holds a map from module identifier to a JSON
 * extras object, where the null key holds untagged extras. It also holds the identifier being
 * opened, the last scan text and an accelerometer shake listener. The setExtras family writes the
 * map, with a null object removing an entry, and getExtra reads it back wrapped in a result object
 * with a localized message. shakeStart registers a listener that stays registered until shakeStop;
 * starting again first stops the previous one.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.drarezo.log.MLog;
import com.branoro.mmp2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What is handed to micro-apps when they open: extras per module (untagged under no key), the
 * module being opened and the last scan result; and shake detection for them.
 */
public class PluginBean {
    public static PluginBean instance;

    public final Context context;
    /**
     * A HashMap accepts the null key, which is where untagged extras live.
     */
    public final Map<String, JSONObject> extras = new HashMap<>();
    public String openIdentifier;
    public String scanExtras;
    public SensorEventListener shakeListener;
    /**
     * Time in milliseconds of the last reported shake. Starting at 0 lets the first strong shake
     * through the 1.5 s gap.
     */
    public long shakeStart;

    public interface ShakeCallBack {
        void OnShake();
    }

    public PluginBean(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized lazy singleton. The context only matters on the very first call.
     */
    public static synchronized PluginBean getInstance(Context context) {
        if (instance == null) {
            instance = new PluginBean(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setExtras(String identifier, JSONObject extra) {
        // Passing a null extra clears that identifier's entry.
        if (extra == null) {
            extras.remove(identifier);
        } else {
            extras.put(identifier, extra);
        }
    }

    public void setExtras(JSONObject extra) {
        // Stores under the null key, which getExtra falls back to.
        setExtras(null, extra);
    }

    /**
     * Empty input and malformed JSON leave the extras as they are.
     */
    public void setExtrasStr(String identifier, String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            setExtras(identifier, new JSONObject(extra));
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    public void setExtrasStr(String extra) {
        setExtrasStr(null, extra);
    }

    public JSONObject createExtra(Map<String, String> map) {
        // Replaces any previous untagged extras.
        JSONObject extra = new JSONObject(map);
        setExtras(extra);
        return extra;
    }

    public boolean hasExtra(String identifier) {
        return extras.containsKey(identifier);
    }

    /**
     * The query parameters of the url as extras, e.g. "p?a=1&b" gives {a:"1", b:""}.
     */
    public JSONObject getUrlExtras(String url) {
        Map<String, String> params = new HashMap<>();
        // Only the text after the first ? is parsed, and nothing is URL-decoded. With no ? the
        // result is an empty object, which still replaces the untagged extras.
        int start = url.indexOf('?');
        if (start > -1) {
            for (String pair : url.substring(start + 1).split("&")) {
                // The limit of 2 keeps any further = in the value, so "a=1=2" gives a:"1=2". A
                // later duplicate name overwrites an earlier one.
                String[] kv = pair.split("=", 2);
                // Skips pairs with an empty name, such as those produced by "&&" or "=x".
                if (!kv[0].isEmpty()) {
                    params.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
        }
        JSONObject extra = new JSONObject(params);
        setExtras(extra);
        return extra;
    }

    public JSONObject getExtra(Context context, JSONArray args, Map<String, String> params) throws JSONException {
        // Stores params under the first argument, or untagged when args is null, and then reads
        // them back through getExtra.
        setExtras(args == null ? null : args.optString(0), new JSONObject(params));
        return getExtra(context, args);
    }

    /**
     * {result, msg, widgetId, extra}: the extras of the module named first in args, else the
     * untagged ones.
     */
    public JSONObject getExtra(Context context, JSONArray args) throws JSONException {
        String widgetId = args == null ? null : args.optString(0);
        // An identifier with its own entry wins. Otherwise the untagged extras are used.
        JSONObject extra = extras.containsKey(widgetId) ? extras.get(widgetId) : extras.get(null);
        JSONObject result = new JSONObject();
        // Success needs a non-empty widget id as well as extras. With args null or an empty first
        // element, result is false even if untagged extras exist, and extra is omitted.
        boolean found = !TextUtils.isEmpty(widgetId) && extra != null;
        result.put("result", found);
        result.put("msg", context.getString(found ? R.string.tips_plugin_get_extra_success : R.string.tips_plugin_get_extra_failed));
        result.put("widgetId", widgetId);
        if (found) {
            result.put("extra", extra);
        }
        return result;
    }

    public String getOpenIdentifier() {
        return openIdentifier;
    }

    public void setOpenIdentifier(String openIdentifier) {
        this.openIdentifier = openIdentifier;
    }

    public String getScanExtras() {
        return scanExtras;
    }

    public void setScanExtras(String scanExtras) {
        this.scanExtras = scanExtras;
    }

    /**
     * Calls back on each shake (acceleration beyond 2.5 g), at most once in 1.5 s.
     */
    public void shakeStart(ShakeCallBack callBack) {
        // Unregisters any earlier listener first, so two listeners never run at once.
        shakeStop();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                // The acceleration magnitude in units of g, with gravity included. At rest it is
                // about 1, for example (0, 0, 9.81) gives about 1.0.
                double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
                // Needs both a jolt above 2.5 g and at least 1500 ms since the last callback. A
                // burst of events from one shake therefore calls back once.
                if (g > 2.5 && System.currentTimeMillis() - shakeStart >= 1500) {
                    shakeStart = System.currentTimeMillis();
                    callBack.OnShake();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void shakeStop() {
        if (shakeListener != null) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
            // Cleared so that a second shakeStop does nothing.
            shakeListener = null;
        }
    }
}

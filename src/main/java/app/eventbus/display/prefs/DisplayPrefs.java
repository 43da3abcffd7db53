/*
 * Keeps display settings in one private SharedPreferences file, reached through a single
 * process-wide instance that all callers share. Reads fall back to the caller's default when a key
 * is missing.
 */
package app.eventbus.display.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Stored display settings: dark mode, font scale, and whether the user changed them. */
public final class DisplayPrefs {

    private static DisplayPrefs instance;
    final SharedPreferences prefs;

    private DisplayPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("display_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The first call's application context creates the instance, and later calls return it
     * whatever context they pass.
     */
    public static synchronized DisplayPrefs get(Context context) {
        if (instance == null) {
            instance = new DisplayPrefs(context);
        }
        return instance;
    }

    public void setChanged(boolean changed) {
        // apply() writes to disk in the background, while the put methods use commit(), which
        // blocks until the value is written.
        prefs.edit().putBoolean("changed", changed).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
}

/*
 * Key-value settings kept as strings in MMKV-backed McPreferences. Keys starting with "user_" go
 * to a per-user store named "config_" plus the uid. Other keys go to the default store, and reads
 * of those fall back to the current user's store when the default value is empty. The typed config
 * overloads all convert the value to a string and end in config(key, String, boolean). A one-time
 * migration copies the legacy SQLite configinfo table into these stores.
 */
package com.branoro.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.MMKVExtension;
import com.drarezo.util.McPreferences;
import com.branoro.database.McConfigDatabaseHelper;

public class ConfigBean {

    public static ConfigBean instance;

    /**
     * Lazily created with a check inside a class lock.
     */
    public static ConfigBean getInstance() {
        if (instance == null) {
            synchronized (ConfigBean.class) {
                if (instance == null) {
                    instance = new ConfigBean();
                }
            }
        }
        return instance;
    }

    /**
     * Writes an empty string instead of removing the key. A later get on a non-user key then falls
     * through to the user store.
     */
    public void clear(String... keys) {
        for (String key : keys) {
            config(key, "");
        }
    }

    public boolean config(String key, Integer value) {
        // The value must not be null, because it is unboxed before config's try block.
        return config(key, value.intValue(), key.startsWith("user_"));
    }

    public String get(String key) {
        return get(key, null, key.startsWith("user_"));
    }

    public boolean getBoolean(String key) {
        // True only for the text "true", ignoring case; a missing key gives false.
        return Boolean.valueOf(get(key));
    }

    public boolean config(String key, boolean value) {
        return config(key, value, key.startsWith("user_"));
    }

    public String get(String key, String defaultValue) {
        return get(key, defaultValue, key.startsWith("user_"));
    }

    /**
     * Uses the uid stored under sys_last_login_uid, not MucSdk's current uid. A user key returns
     * defValue when that uid is empty.
     */
    public String getCompat(String key, String defValue, boolean isUserKey) {
        String uid = isUserKey ? get("sys_last_login_uid") : null;
        if (isUserKey && TextUtils.isEmpty(uid)) {
            return defValue;
        }
        return getPreferences(uid, isUserKey).getString(key, defValue);

    }

    public int getInt(String key) {
        try {
            String value = get(key, null, key.startsWith("user_"));
            // A missing or non-numeric value gives -1, the same result as a stored -1.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }


    public boolean config(String key, String value) {
        return config(key, value, key.startsWith("user_"));
    }

    public static final String PREFIX = "config_";
    public static final String MIGRATED_KEY = "config_migrated";

    @WorkerThread
    public void migratedToMcPreferences() {
        McPreferences preferences = getPreferences(null, false);
        // The flag sits in the default store, so the copy runs only once per install.
        boolean migrated = preferences.getBoolean(MIGRATED_KEY, false);
        if (migrated) {
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase database = McConfigDatabaseHelper.getHelper().getReadableDatabase();
            cursor = database.query("configinfo", new String[]{"config_key", "config_value", "uid"}, null, null, null, null, null, null);
            McPreferences isUserPreferences;
            // Copy rows from the legacy config table
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    String uid = cursor.getString(2);
                    // Rows with an empty uid go to the shared store; all others go to that uid's
                    // store.
                    isUserPreferences = TextUtils.isEmpty(uid) ? preferences : getPreferences(uid, true);
                    isUserPreferences.putString(key, value);
                } while (cursor.moveToNext());
                // The table is deleted only after every row is copied. An exception in between
                // leaves both the table and the flag unset, so the next call copies again and
                // overwrites the same keys.
                database.delete("configinfo", null, null);
            }
            // Also set when the legacy table has no rows.
            preferences.putBoolean(MIGRATED_KEY, true);
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @NonNull
    private McPreferences getPreferences(String uid, boolean isUserKey) {
        McPreferences preferences;
        if (isUserKey) {
            String name = PREFIX + uid;
            preferences = MMKVExtension.Companion.mmkvWithIDcrypt(name, 2);
        } else {
            preferences = MMKVExtension.Companion.defaultMMKV(2);
        }
        return preferences;
    }

    private boolean isUserKey(String key) {
        return key.startsWith("user_");
    }

    public String get(String key, String defaultValue, boolean multiUser) {
        try {
            if (multiUser) {
                // Per-user reads return the default when MucSdk cannot log in or has no uid.
                if (!MucSdk.canLogin() || TextUtils.isEmpty(MucSdk.uid())) {
                    return defaultValue;
                }
            }
            String uid = multiUser ? MucSdk.uid() : null;
            String result = getPreferences(uid, multiUser).getString(key, defaultValue);

            // fall back to the current user's preferences
            if (TextUtils.isEmpty(result) && !multiUser) {
                result = getPreferences(MucSdk.uid(), true).getString(key, defaultValue);
            }
            return result;
        } catch (Exception e) {
            // Any exception gives the default value.
            return defaultValue;
        }

    }

    public boolean config(String key, int value, boolean isUserKey) {
        return config(key, String.valueOf(value), isUserKey);
    }

    public boolean config(String key, boolean value, boolean isUserKey) {
        return config(key, String.valueOf(value), isUserKey);
    }

    public boolean config(String key, String value, boolean isUserKey) {
        try {
            // User writes go to MucSdk's current uid without the login check that get applies. Any
            // exception returns false.
            McPreferences preferences = isUserKey ? getPreferences(MucSdk.uid(), true) : getPreferences(null, false);
            preferences.putString(key, value);
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
        return true;
    }
}

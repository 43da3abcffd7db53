/*
 * Reads and writes single key/value settings in a "config" table. Each get and set comes in two
 * forms: one uses the per-user database for the connection's JID, and the other uses the shared
 * system database. The user-database forms treat a null database as "nothing stored": get returns
 * the default and set does nothing. The system-database forms do not check for null. Writes use
 * replace(), so setting a key again overwrites its earlier value, assuming key is unique in the
 * table.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;

/**
 * XMPP 配置读写类
 *
 */
public class RyXMPPConfig {

    /**
     * Key names callers use with these accessors. This class stores any key it is given and does
     * not check against this list.
     */
    public static final String CONFIG_LAST_LOGIN_JID = "last_login_jid";
    public static final String CONFIG_PRESENCE_STATUS = "presence_status";
    public static final String CONFIG_ORGANIZATION_VERSION = "organization_version";
    public static final String CONFIG_DICTIONARY_ORGANIZATION_VERSION = "dictionary_organization_version";

    /**
     * The database is opened read-only (false) for reads and writable (true) for writes, in both
     * the user and system forms.
     */
    public static String getStringValue(RyConnection connection, RyDatabaseHelper databaseHelper, String key, String defaultValue) {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);

        if (db != null) {
            String where = String.format("%s=?", "key");
            String[] whereArgs = new String[]{key};

            Cursor cursor = db.query("config", new String[]{"value"}, where, whereArgs, null, null, null, null);

            try {
                // Only the first matching row is used. When no row matches, the caller's default
                // is returned, and the cursor is closed either way.
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                } else {
                    return defaultValue;
                }
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public static void setStringValue(RyConnection connection, RyDatabaseHelper databaseHelper, String key, String value) {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);

        if (db != null) {
            ContentValues values = new ContentValues();

            values.put("key", key);
            values.put("value", value);

            // replace() inserts the key, or swaps out an existing row that clashes on a unique
            // constraint, making this an upsert.
            db.replace("config", null, values);
        }
    }

    public static int getIntegerValue(RyConnection connection, RyDatabaseHelper databaseHelper, String key, int defaultValue) {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);

        if (db != null) {
            String where = String.format("%s=?", "key");
            String[] whereArgs = new String[]{key};
            Cursor cursor = db.query("config", new String[]{"value"}, where, whereArgs, null, null, null, null);

            try {
                if (cursor.moveToNext()) {
                    // The value column is read with getInt, so a value stored with setStringValue
                    // under the same key is converted by SQLite's usual rules.
                    return cursor.getInt(0);
                } else {
                    return defaultValue;
                }
            } finally {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public static void setIntegerValue(RyConnection connection, RyDatabaseHelper databaseHelper, String key, int value) {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);

        if (db != null) {
            ContentValues values = new ContentValues();

            values.put("key", key);
            values.put("value", value);

            db.replace("config", null, values);
        }
    }

    public static String getStringValue(RyDatabaseHelper databaseHelper, String key, String defaultValue) {
        // Unlike the per-user forms, a null system database is not checked for here, and query()
        // would throw.
        SQLiteDatabase db = databaseHelper.getSystemDatabase(false);

        String where = String.format("%s=?", "key");
        String[] whereArgs = new String[]{key};

        Cursor cursor = db.query("config", new String[]{"value"}, where, whereArgs, null, null, null, null);

        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            } else {
                return defaultValue;
            }
        } finally {
            cursor.close();
        }
    }

    public static void setStringValue(RyDatabaseHelper databaseHelper, String key, String value) {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(true);

        ContentValues values = new ContentValues();

        values.put("key", key);
        values.put("value", value);

        db.replace("config", null, values);
    }

    public static int getIntegerValue(RyDatabaseHelper databaseHelper, String key, int defaultValue) {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(false);

        String where = String.format("%s=?", "key");
        String[] whereArgs = new String[]{key};

        Cursor cursor = db.query("config", new String[]{"value"}, where, whereArgs, null, null, null, null);

        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            } else {
                return defaultValue;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Same upsert as setStringValue but with an integer value. Both setters write the same "value"
     * column, so they share one key space per database.
     */
    public static void setIntegerValue(RyDatabaseHelper databaseHelper, String key, int value) {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(true);

        ContentValues values = new ContentValues();

        values.put("key", key);
        values.put("value", value);

        db.replace("config", null, values);
    }
}

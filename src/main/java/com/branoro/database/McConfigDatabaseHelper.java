/*
 * Opens mc_config.db at version 1 through one helper made on first use. On creation it adds the
 * configinfo table with key, value and uid text columns.
 */
package com.branoro.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarezo.base.BaseApplication;

/**
 * The legacy settings table (configinfo), read once to move its rows into the preferences.
 */
public class McConfigDatabaseHelper extends SQLiteOpenHelper {
    public static McConfigDatabaseHelper helper;

    public McConfigDatabaseHelper() {
        super(BaseApplication.getInstance(), "mc_config.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling at once cannot each make a helper.
     */
    public static synchronized McConfigDatabaseHelper getHelper() {
        if (helper == null) {
            helper = new McConfigDatabaseHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS configinfo (config_key TEXT, config_value TEXT, uid TEXT)");
    }

    /**
     * Left empty; with the version fixed at 1, SQLiteOpenHelper has no upgrade to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

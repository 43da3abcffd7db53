/*
 * Stores each service account's menu list as one Gson JSON string in ServiceMenuTable, keyed by
 * sid. It uses raw SQL on the DatabaseManager helper's database instead of an ORMLite Dao.
 * saveMenus writes the JSON, and queryMenus reads it back with the same list type.
 */
package com.branoro.serviceno.dao;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.serviceno.info.ServiceMenuInfo;

import java.util.Collections;
import java.util.List;

import app.platform.config.db.helper.DatabaseManager;

/** The stored menus of service accounts (table ServiceMenuTable, one JSON row per account). */
public class ServiceMenuDao {
    private final Context context;

    public ServiceMenuDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveMenus(String sid, List<ServiceMenuInfo> menus) {
        // INSERT OR REPLACE overwrites the older menus for a sid only if sid is the table's
        // primary or unique key.
        DatabaseManager.getHelper(context).getWritableDatabase()
                .execSQL("INSERT OR REPLACE INTO ServiceMenuTable (sid, menus) VALUES (?, ?)", new Object[]{sid, new Gson().toJson(menus)});
    }

    public List<ServiceMenuInfo> queryMenus(String sid) {
        try (Cursor cursor = DatabaseManager.getHelper(context).getReadableDatabase()
                .rawQuery("SELECT menus FROM ServiceMenuTable WHERE sid = ?", new Object[]{sid})) {
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), new TypeToken<List<ServiceMenuInfo>>() {}.getType());
            }
        }
        // When no row is stored for the sid, the method returns an empty list rather than null.
        return Collections.emptyList();
    }
}

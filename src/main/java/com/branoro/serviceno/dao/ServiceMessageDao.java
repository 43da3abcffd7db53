/*
 * Gives access to the ORMLite Dao for ServiceMessageInfo, keyed by Integer, taken from the
 * DatabaseManager helper. Callers run their own queries on it and handle SQLException. Only the
 * application context is kept.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.serviceno.info.ServiceMessageInfo;

import java.sql.SQLException;

import app.platform.config.db.helper.DatabaseManager;

/** The stored image-text entries of service messages. */
public class ServiceMessageDao {
    private final Context context;

    public ServiceMessageDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public Dao<ServiceMessageInfo, Integer> getDao() throws SQLException {
        return DatabaseManager.getHelper(context).getDao(ServiceMessageInfo.class);
    }
}

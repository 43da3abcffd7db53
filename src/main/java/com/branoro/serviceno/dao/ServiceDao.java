/*
 * Reads and writes stored ServiceInfo rows through an ORMLite Dao keyed by the sid string. Each
 * call fetches the Dao again from the app's DatabaseManager helper. Every method passes
 * SQLException on to the caller.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.serviceno.info.ServiceInfo;

import java.sql.SQLException;
import java.util.List;

import app.platform.config.db.helper.DatabaseManager;

/** The stored (subscribed) service accounts. */
public class ServiceDao {
    private final Context context;

    public ServiceDao(Context context) {
        // Keeping the application context stops the DAO from holding an activity.
        this.context = context.getApplicationContext();
    }

    public Dao<ServiceInfo, String> getDao() throws SQLException {
        return DatabaseManager.getHelper(context).getDao(ServiceInfo.class);
    }

    public ServiceInfo getServiceBySid(String sid) throws SQLException {
        return getDao().queryForId(sid);
    }

    public void saveService(ServiceInfo serviceInfo) throws SQLException {
        getDao().createOrUpdate(serviceInfo);
    }

    public void deleteService(String sid) throws SQLException {
        getDao().deleteById(sid);
    }

    public void deleteById(String sid) throws SQLException {
        getDao().deleteById(sid);
    }

    public List<ServiceInfo> queryAll() throws SQLException {
        // Rows are sorted by ascending businessType; the database decides the order among equal
        // values.
        return getDao().queryBuilder().orderBy("businessType", true).query();
    }
}

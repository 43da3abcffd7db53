/*
 * Gives each table-access class the same query, create, update and delete calls, each forwarded to
 * the ORMLite Dao that the subclass returns from getDao. Subclasses such as ModuleDao use
 * getApplication to read the current user's uid for their own queries.
 */
package com.branoro.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.RooyeeApplication_;

import java.sql.SQLException;
import java.util.List;

/**
 * Base of the older generation's table access: the ORMLite dao of one model, and the application
 * whose current user the queries are scoped to.
 */
public abstract class BaseDao<T, ID> {

    /**
     * Set by the generated subclasses in init_.
     */
    protected Context context;

    public abstract Dao<T, ID> getDao() throws SQLException;

    public RooyeeApplication getApplication() {
        return RooyeeApplication_.getInstance();
    }

    public T queryForId(ID id) throws SQLException {
        return getDao().queryForId(id);
    }

    public List<T> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }

    /**
     * ORMLite inserts the row when no row with that id exists and updates it otherwise; the status
     * tells which.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
        return getDao().createOrUpdate(data);
    }

    public int create(T data) throws SQLException {
        return getDao().create(data);
    }

    public int update(T data) throws SQLException {
        return getDao().update(data);
    }

    public int delete(T data) throws SQLException {
        return getDao().delete(data);
    }

    public int deleteById(ID id) throws SQLException {
        return getDao().deleteById(id);
    }
}

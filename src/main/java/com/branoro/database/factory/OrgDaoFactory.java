/*
 * Holds the organisation database's open helper and its three Daos as static singletons that are
 * created on first use. Each getter is synchronised on the class, builds its Dao on the helper's
 * connection source the first time, and wraps a SQLException in IllegalStateException. close shuts
 * the helper, clears ORMLite's Dao cache and nulls every field, so the next getter call opens the
 * database again and builds new Daos. Code that reads the public fields directly sees null until a
 * getter has run.
 */
package com.branoro.database.factory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarezo.log.MLog;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The local copy of the organisation: departments, users and starred contacts, in one database.
 */
public class OrgDaoFactory {
    public static final String DATABASE_NAME = "organization.db";
    /**
     * This is the version passed to the open helper. Because onUpgrade is empty, raising it
     * changes no tables.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * These are public and static. When read directly, they are null before the first getter call
     * and after close.
     */
    public static OrgOpenHelper helper;
    public static OrganizationUserDao userDao;
    public static Dao<OrganizationDepart, String> departmentDao;
    public static ContactUserMapDao contactUserMapDao;

    public static synchronized OrgOpenHelper getHelper(Context context) {
        if (helper == null) {
            // Passes the application context, so the helper does not hold on to the caller's
            // context.
            helper = new OrgOpenHelper(context.getApplicationContext());
        }
        return helper;
    }

    public static synchronized OrganizationUserDao getUserDao(Context context) {
        if (userDao == null) {
            try {
                userDao = new OrganizationUserDao(getHelper(context).getConnectionSource());
            } catch (SQLException e) {
                // Wraps the error in an unchecked exception so callers need no throws clause. The
                // field stays null, and the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return userDao;
    }

    public static synchronized Dao<OrganizationDepart, String> getDepartmentDao(Context context) {
        if (departmentDao == null) {
            try {
                // Departments use a plain Dao created through DaoManager, while the other two are
                // subclasses built with new.
                departmentDao = DaoManager.createDao(getHelper(context).getConnectionSource(), OrganizationDepart.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return departmentDao;
    }

    public static synchronized ContactUserMapDao getContactUserMapDao(Context context) {
        if (contactUserMapDao == null) {
            try {
                contactUserMapDao = new ContactUserMapDao(getHelper(context).getConnectionSource());
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return contactUserMapDao;
    }

    /**
     * Closes the database; the next call opens it again.
     */
    public static synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        // Drops DaoManager's cached Daos. Otherwise createDao for departments could hand back a
        // Dao bound to the closed connection source.
        DaoManager.clearCache();
        // Nulling the fields after close makes each getter rebuild on its next call.
        helper = null;
        userDao = null;
        departmentDao = null;
        contactUserMapDao = null;
    }

    public static class OrgOpenHelper extends OrmLiteSqliteOpenHelper {
        public OrgOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // createTableIfNotExists leaves tables that already exist alone. The three
                // creations share one try, so a failure is logged and skips the tables after it.
                TableUtils.createTableIfNotExists(connectionSource, OrganizationDepart.class);
                TableUtils.createTableIfNotExists(connectionSource, OrganizationUser.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }

        /**
         * Left empty, so a version change keeps existing tables and data as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}

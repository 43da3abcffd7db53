/*
 * Opens a per-user encrypted ORMLite database through WCDB, names it after the employee number,
 * and keeps one shared helper until close clears it. The DAO getters create data access objects on
 * first use and cache them. onCreate builds the four tables, saves a RepairKit master-info backup
 * beside the database and deletes files with a fixed name prefix from its folder. onUpgrade adds
 * ModuleTable columns step by step up to VERSION and then refreshes the same backup.
 */
package com.branoro.map.sdk.database;

import android.content.Context;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.repair.RepairKit;

import java.io.File;
import java.sql.SQLException;

public class MamOpenHelper extends OrmLiteCipherSqliteOpenHelper {
    /**
     * Raising this makes the open helper call onUpgrade with the stored version, so each increase
     * needs a matching oldVersion block there.
     */
    public static final int VERSION = 4;
    public static final String DEF_DATABASE_NAME = "mam_%s.db";

    public static volatile MamOpenHelper helper;

    public Dao<ModuleInfo, String> newModuleDao;
    public Dao<ModuleHistoryInfo, Integer> moduleHistoryDao;
    public Dao<CategoryInfo, String> newCategoryDao;
    public Dao<MapUserInfo, String> UserDao;

    /**
     * The first call fixes the database: later calls return the same helper even with a different
     * empNo, until close sets helper back to null. Debug and release builds differ only in the
     * passphrase handed to the constructor.
     */
    public static MamOpenHelper getByEmpId(Context context, String empNo) {
        if (helper == null) {
            synchronized (MamOpenHelper.class) {
                if (helper == null) {
                    if (MapSDK.isDebug()) {
                        helper = new MamOpenHelper(context, String.format(DEF_DATABASE_NAME, empNo), "");
                    } else {
                        helper = new MamOpenHelper(context, String.format(DEF_DATABASE_NAME, empNo), empNo);
                    }
                }

            }
        }
        return helper;
    }
    public String mPassphrase;
    /**
     * The passphrase is passed as bytes for the cipher and also kept in mPassphrase, because
     * onCreate and onUpgrade need it again for the RepairKit backup.
     */
    public MamOpenHelper(Context context, String databaseName, String passphrase) {
        super(context, databaseName, passphrase.getBytes(),
                new SQLiteCipherSpec()
                        .setPageSize(1024)
                        .setSQLCipherVersion(3),
                null, VERSION, null);
        this.mPassphrase = passphrase;
    }

    @Override
    public void close() {
        SQLiteDatabase database = getReadableDatabase();
        if(database != null && database.isOpen()) {
            // Any transaction still open is ended before the database is closed directly here,
            // ahead of the superclass close.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
        super.close();
        // Clearing the shared reference makes the next getByEmpId build a new helper, possibly for
        // another empNo.
        helper = null;
    }

    public String dump() {
        StringBuilder builder = new StringBuilder();
        StringBuilderPrinter printer = new StringBuilderPrinter(builder);
        SQLiteDatabase database = getReadableDatabase();
        // Writes the database's diagnostic dump into builder through the printer and returns it as
        // one string.
        database.dump(printer, true);
        return builder.toString();
    }

    public Dao<ModuleHistoryInfo, Integer> getModuleHistoryDao() {
        // Each DAO getter caches its DAO in a field. If getDao throws, the error is logged and
        // null is returned, and the next call tries again because the field is still null.
        if (moduleHistoryDao == null) {
            try {
                moduleHistoryDao = getDao(ModuleHistoryInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return moduleHistoryDao;
    }

    public Dao<CategoryInfo, String> getNewCategoryDao() {
        if (newCategoryDao == null) {
            try {
                newCategoryDao = getDao(CategoryInfo.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }

        return newCategoryDao;
    }

    /**
     * Returns an instance of the data access object
     */
    public Dao<ModuleInfo, String> getNewModuleDao() {
        if (newModuleDao == null) {
            try {
                newModuleDao = getDao(ModuleInfo.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return newModuleDao;
    }

    public Dao<MapUserInfo, String> getUserDao() {
        if (UserDao == null) {
            try {
                UserDao = getDao(MapUserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return UserDao;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, MapUserInfo.class);
            // Saves the database's master info to a file next to it with an -mbak suffix, keyed
            // with the same passphrase, so RepairKit can use it later for repair.
            RepairKit.MasterInfo.save(database, database.getPath() + "-mbak", mPassphrase.getBytes());
            File dbFolder = new File(database.getPath()).getParentFile();
            if(dbFolder.exists()) {
                File[] brokens = dbFolder.listFiles();
                for (File broken: brokens) {
                    // Deletes only files in the database folder whose names start with this fixed
                    // prefix.
                    if(broken.getName().startsWith("midea_map_")) {
                        broken.delete();
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            MLog.e(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The steps are cumulative, not exclusive. From version 1, all three blocks run:
            // appDownloadUrl, then the four card columns, then hasAuth. From version 3, only the
            // hasAuth column is added.
            if(oldVersion < 2) {
                database.execSQL("ALTER TABLE ModuleTable ADD `appDownloadUrl` VARCHAR;");
            }
            if(oldVersion < 3) {
                database.execSQL("ALTER TABLE ModuleTable ADD `cardStatus` INTEGER default 0;");
                database.execSQL("ALTER TABLE ModuleTable ADD `widgetId` INTEGER default 0;");
                database.execSQL("ALTER TABLE ModuleTable ADD `cardSeq` INTEGER default 0;");
                database.execSQL("ALTER TABLE ModuleTable ADD `showCard` INTEGER default 0;");
            }
            if(oldVersion < 4) {
                database.execSQL("ALTER TABLE ModuleTable ADD `hasAuth` INTEGER default 0;");
            }
            // The backup is saved again after the schema change. If any ALTER fails, the exception
            // is caught and logged, and the remaining steps, including this save, are skipped.
            RepairKit.MasterInfo.save(database, database.getPath() + "-mbak", mPassphrase.getBytes());
        } catch (Exception e) {
            MLog.e("Can't drop databases:" + e.getMessage());
        }
    }

}

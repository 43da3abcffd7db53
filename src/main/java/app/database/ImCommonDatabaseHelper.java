/*
 * Opens the shared encrypted im_common.db through OrmLite on WCDB and serves login history,
 * setting and file-state records. getInstance lazily builds one process-wide helper, and release
 * closes it and clears the slot so the next getInstance opens a new one. The two DAO getters cache
 * their DAOs on the instance. close drops those caches, ends any open transaction and then closes
 * the database. The file-state methods implement DatabaseProvider by looking up the
 * IMFileStateInfo DAO on the singleton on each call, and onCreate builds all three tables, so a
 * fresh database at version 8 never runs onUpgrade.
 */
package app.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.bus.file.db.DatabaseProvider;
import app.im.connection.DbConfigUtil;
import app.im.managers.ImLogger;
import app.im.member.LoginHistory;

import java.sql.SQLException;

/**
 * 全局配置数据库实现
 */
public class ImCommonDatabaseHelper extends OrmLiteCipherSqliteOpenHelper implements DatabaseProvider, ImCommonDatabase {

    /**
     * Schema version handed to the open helper; a stored version below it triggers onUpgrade, and
     * getVersion returns it.
     */
    public static final int DATABASE_VERSION = 8;

    @Deprecated
    public static final String LEGACY_DB_NAME2 = "IM_Common.db";
    public static final String DB_NAME2 = "im_common.db";

    /**
     * Written only under the class lock in getInstance and release; volatile lets readers outside
     * the lock see the latest reference.
     */
    public static volatile ImCommonDatabaseHelper instance;

    public Dao<LoginHistory, Integer> entityDao;
    public Dao<IMSetting, Integer> settingDao;

    /**
     * The passphrase is passed to the cipher helper, which uses it to open the encrypted file.
     */
    public ImCommonDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String passphrase) {
        super(context, databaseName, factory, databaseVersion, passphrase);
    }

    public ImCommonDatabaseHelper(Context context, String databaseName, int databaseVersion, String passphrase) {
        this(context, databaseName, null, databaseVersion, passphrase);
    }

    /**
     * Builds the helper on the first call from MIMClient's context, DB_NAME2 and DATABASE_VERSION,
     * with the passphrase taken from DbConfigUtil.getDbNamePrefix(); later calls return the same
     * object until release.
     */
    public static synchronized ImCommonDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new ImCommonDatabaseHelper(
                    MIMClient.getContext(),
                    ImCommonDatabaseHelper.DB_NAME2,
                    DATABASE_VERSION,
                    DbConfigUtil.getDbNamePrefix()
            );
        }

        return instance;
    }

    public static synchronized boolean isInstanceNull() {
        return instance == null;
    }

    /**
     * Closing before clearing the field, under the same lock as getInstance, means no caller can
     * be handed the helper while it is closing.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void close() {
        // Clearing the cached DAOs makes getEntityDao and getSettingDao fetch fresh ones if this
        // object is used again.
        entityDao = null;
        settingDao = null;
        // An unfinished transaction is ended without being marked successful, which rolls it back,
        // before the database is closed.
        if (getReadableDatabase().inTransaction())
            getReadableDatabase().endTransaction();
        getReadableDatabase().close();
        super.close();
    }

    /**
     * 按 filekey 查询第一条文件状态记录
     */
    @Override
    public IMFileStateInfo queryForId(String fileKey) throws SQLException {
        // Returns null when no row has that filekey; when several rows match, only the first one
        // the query returns is used.
        Dao dao = getInstance().getDao(IMFileStateInfo.class);
        return (IMFileStateInfo) dao.queryBuilder().where().eq("filekey", fileKey).queryForFirst();
    }


    /**
     * 创建或更新实体
     */
    @Override
    public void saveFileState(IMFileStateInfo fileStateInfo) throws SQLException {
        Dao dao = getInstance().getDao(IMFileStateInfo.class);
        // createOrUpdate updates the row whose id matches the entity's id field and otherwise
        // inserts a new row.
        dao.createOrUpdate(fileStateInfo);
    }


    /**
     * 如果没有同key的实体 则插入
     */
    @Override
    public void insertFileStateIfAbsent(IMFileStateInfo fileStateInfo) throws SQLException {
        Dao dao = getInstance().getDao(IMFileStateInfo.class);
        // createIfNotExists checks by id, so an existing row is left as it is and not overwritten.
        dao.createIfNotExists(fileStateInfo);
    }

    @Override
    public Dao<LoginHistory, Integer> getEntityDao() throws SQLException {
        // The cache lives on this helper and is cleared by close().
        if (entityDao == null)
            entityDao = getDao(LoginHistory.class);

        return entityDao;
    }

    @Override
    public Dao<IMSetting, Integer> getSettingDao() throws SQLException {
        if (settingDao == null)
            settingDao = getDao(IMSetting.class);

        return settingDao;
    }

    @Override
    public int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDbName() {
        // Returns the name the helper was opened with, which is DB_NAME2 for the singleton.
        return getDatabaseName();
    }

    /**
     * 首次创建数据库时建表
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Errors are only logged, so a failed table creation does not stop the database from
        // opening.
        try {
            TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, IMFileStateInfo.class);

        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
        }
    }

    /**
     * 按旧版本号逐步升级数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Every block runs for any older version, so upgrading from 1 applies each later step in
        // order. A SQLException from TableUtils skips the rest of the steps and is rethrown, so the
        // version is not raised and the upgrade runs again on the next open.
        try {
            // 1 -> 2 : 登录历史表增加 empId 字段
            // 3 -> 4 : 新增用户设置数据表
            // 6 -> 7 : 重建文件信息表
            // 7 -> 8 : 登录历史表中每个 empId 只保留 id 最大的记录
            if (oldVersion < 1) {
                TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class); // create table
            }

            if (oldVersion < 2) {
                // Adds a nullable empId column, and existing rows get NULL in it.
                database.execSQL("ALTER TABLE LoginHistory ADD `empId` TEXT;");
            }

            if (oldVersion < 4) {
                TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            }

            if (oldVersion < 7) {
                final String sql = "DROP TABLE IF EXISTS im_file_info;";
                // The old file table is dropped with its rows and then rebuilt from
                // IMFileStateInfo, so file states saved before version 7 are lost.
                database.execSQL(sql);

                TableUtils.createTableIfNotExists(connectionSource, IMFileStateInfo.class);
            }

            if (oldVersion < 8) {
                // Example: rows (id 1, empId A), (id 2, A) and (id 3, B) leave ids 2 and 3; rows
                // with a NULL empId form a single group and keep only their largest id.
                final String sql = "DELETE FROM LoginHistory WHERE id NOT IN(SELECT MAX(id) FROM LoginHistory GROUP BY empId);";
                database.execSQL(sql);
            }
        } catch (SQLException e) {
            ImLogger.getInstance().e(e);
            throw new RuntimeException(e);
        }
    }
}

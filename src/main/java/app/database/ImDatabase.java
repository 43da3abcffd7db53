/*
 * Declares the per-account IM database contract: file naming patterns, the connection source and
 * raw database, DAOs for sessions, messages and settings, four store objects, and an executor for
 * database work.
 */
package app.database;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.IMSetting;

import app.database.contract.FileStateDao;
import app.database.contract.GroupMemberDaoHolder;
import app.database.contract.ImSearchStore;
import app.database.contract.RecallStore;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;

/**
 * IM 数据操作接口
 */
public interface ImDatabase {

    @Deprecated
    String LEGACY_DB_PATTERN = "%s_IM.db";
    /**
     * The single %s is filled by String.format, so an input of "x" gives im_x.db.
     */
    String DB_PATTERN = "im_%s.db";

    /**
     * Shared size constant that implementations can read through the interface.
     */
    int BUFFER_SIZE = 512;

    String getDbName();

    ConnectionSource getConnectionSource();

    /**
     * The open database. Closing it keeps the helper and its executor; the next access opens it again.
     */
    SQLiteDatabase getDatabase();

    int getVersion();

    Dao<IMSession, Integer> getSessionDao() throws SQLException;

    Dao<IMMessage, Integer> getMessageDao() throws SQLException;

    Dao<IMSetting, Integer> getSettingDao() throws SQLException;

    GroupMemberDaoHolder getMemberStore() throws SQLException;

    FileStateDao getDataStore() throws SQLException;

    RecallStore getFileStore() throws SQLException;

    ImSearchStore getSearchStore() throws SQLException;

    /**
     * The annotation promises a non-null executor, so callers can submit tasks without a null
     * check.
     */
    @NonNull
    ExecutorService getExecutor();
}

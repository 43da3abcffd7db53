/*
 * Declares the contract for the app-wide database: its file name constants, schema version, and
 * DAOs for login history and setting rows keyed by Integer ids.
 */
package app.database;

import app.im.member.LoginHistory;

import com.j256.ormlite.dao.Dao;
import com.drarezo.im.api.model.IMSetting;

import java.sql.SQLException;

/**
 * 全局配置数据库接口
 */
public interface ImCommonDatabase {

    @Deprecated
    String LEGACY_DB_NAME = "IM_Common.db";

    String DB_NAME = "im_common.db";

    String getDbName();

    int getVersion();

    Dao<LoginHistory, Integer> getEntityDao() throws SQLException;

    Dao<IMSetting, Integer> getSettingDao() throws SQLException;
}

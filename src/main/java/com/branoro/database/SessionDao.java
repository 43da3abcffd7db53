/*
 * Gives the BaseDao methods an ORMLite Dao for SessionInfo rows with Integer ids, and lists one
 * group's sessions for the uid from getApplication().getUid().
 */
package com.branoro.database;

import com.branoro.model.SessionInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The current user's conversations of the message list.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SessionDao extends BaseDao<SessionInfo, Integer> {

    /**
     * SessionDao_.init_ fills this. It stays null if the lookup fails.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = SessionInfo.class)
    Dao<SessionInfo, Integer> mDao;

    @Override
    public Dao<SessionInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    /** The current user's conversations shown under one group, newest first. */
    public List<SessionInfo> queryListByGroupId(String groupId) throws SQLException {
        // orderBy with false sorts by lastUpdateTime descending, so the most recently updated
        // session comes first. Only rows that match both the current uid and groupId are returned.
        return getDao().queryBuilder().orderBy("lastUpdateTime", false)
                .where().eq("user_id", getApplication().getUid()).and().eq("groupId", groupId).query();
    }
}

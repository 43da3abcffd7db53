/*
 * Gives the BaseDao methods an ORMLite Dao for UserInfo rows, whose ids are Strings.
 */
package com.branoro.database;

import com.branoro.model.UserInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The signed-in users, by uid.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserDao extends BaseDao<UserInfo, String> {

    /**
     * UserDao_.init_ fills this. It stays null if that lookup fails.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = UserInfo.class)
    Dao<UserInfo, String> mDao;

    @Override
    public Dao<UserInfo, String> getDao() throws SQLException {
        return mDao;
    }
}

/*
 * Gives the BaseDao methods an ORMLite Dao for ServiceMessageInfo rows with String ids, through
 * getDao.
 */
package com.branoro.database;

import com.branoro.model.ServiceMessageInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The messages of the service-account conversations.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceMessageDao extends BaseDao<ServiceMessageInfo, String> {

    /**
     * ServiceMessageDao_.init_ fills this from DatabaseHelper. If that lookup fails it stays null,
     * and getDao then returns null.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceMessageInfo.class)
    Dao<ServiceMessageInfo, String> mDao;

    @Override
    public Dao<ServiceMessageInfo, String> getDao() throws SQLException {
        return mDao;
    }
}

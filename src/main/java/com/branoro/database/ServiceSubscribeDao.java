/*
 * Gives the BaseDao methods an ORMLite Dao for ServiceSubscribeInfo rows, whose ids are Strings.
 */
package com.branoro.database;

import com.branoro.model.ServiceSubscribeInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The service accounts the user subscribed to, by service id.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceSubscribeDao extends BaseDao<ServiceSubscribeInfo, String> {

    /**
     * ServiceSubscribeDao_.init_ fills this. It stays null if that lookup fails.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceSubscribeInfo.class)
    Dao<ServiceSubscribeInfo, String> mDao;

    @Override
    public Dao<ServiceSubscribeInfo, String> getDao() throws SQLException {
        return mDao;
    }
}

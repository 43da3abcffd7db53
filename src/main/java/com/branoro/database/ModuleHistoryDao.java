/*
 * Exposes the ModuleHistoryInfo table only through the calls inherited from BaseDao. The generated
 * ModuleHistoryDao_ fills the Dao, and getDao returns it unchanged.
 */
package com.branoro.database;

import com.branoro.model.ModuleHistoryInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The modules the current user opened.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, Integer> {

    /**
     * Package-private, so the generated subclass in this package can assign it.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = ModuleHistoryInfo.class)
    Dao<ModuleHistoryInfo, Integer> mDao;

    @Override
    public Dao<ModuleHistoryInfo, Integer> getDao() throws SQLException {
        return mDao;
    }
}

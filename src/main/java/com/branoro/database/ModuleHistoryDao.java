package com.branoro.database;

import com.branoro.model.ModuleHistoryInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The modules the current user opened, newest first.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ModuleHistoryInfo.class)
    Dao<ModuleHistoryInfo, Integer> mDao;

    @Override
    public Dao<ModuleHistoryInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    public List<ModuleHistoryInfo> queryForUser() throws SQLException {
        return getDao().queryBuilder().orderBy("openTime", false).where().eq("user_id", getApplication().getUid()).query();
    }

    /** Records that the current user opened a module now. */
    public void saveHistory(String identifier) throws SQLException {
        ModuleHistoryInfo history = getDao().queryBuilder().where().eq("user_id", getApplication().getUid()).and().eq("identifier", identifier).queryForFirst();
        if (history == null) {
            history = new ModuleHistoryInfo();
            history.setIdentifier(identifier);
            history.setUser_id(getApplication().getUid());
        }
        history.setOpenTime(new Date());
        getDao().createOrUpdate(history);
    }

    /** Forgets every module of the current user. */
    public void deleteForUser() throws SQLException {
        getDao().delete(queryForUser());
    }
}

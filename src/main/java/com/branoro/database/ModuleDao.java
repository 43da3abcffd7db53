package com.branoro.database;

import android.content.Context;

import com.branoro.model.ModuleInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The app store's modules of the current user.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ModuleDao extends BaseDao<ModuleInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ModuleInfo.class)
    Dao<ModuleInfo, Integer> mDao;

    public static ModuleDao getInstance(Context context) {
        return ModuleDao_.getInstance_(context);
    }

    @Override
    public Dao<ModuleInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    private Where<ModuleInfo, Integer> userWhere() throws SQLException {
        return getDao().queryBuilder().where().eq("user_id", getApplication().getUid());
    }

    public List<ModuleInfo> queryAll() throws SQLException {
        return userWhere().query();
    }

    /** The module of the user with that identifier, null if there is none. */
    public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
        return userWhere().and().eq("identifier", identifier).queryForFirst();
    }

    /** The module whose service number is given, null if there is none. */
    public ModuleInfo queryByServiceNo(String serviceNo) throws SQLException {
        return userWhere().and().eq("serviceNo", serviceNo).queryForFirst();
    }

    /** Modules whose name contains the text, hidden ones left out. */
    public List<ModuleInfo> queryForSearch(String text) throws SQLException {
        return userWhere().and().eq("hidden", false).and().like("name", "%" + text + "%").query();
    }

    public List<ModuleInfo> queryForCategory(String categoryId) throws SQLException {
        return userWhere().and().eq("category_id", categoryId).and().eq("hidden", false).query();
    }

    /** The installed modules of a category that have an update. */
    public List<ModuleInfo> queryForUpdateable(String categoryId) throws SQLException {
        return userWhere().and().eq("category_id", categoryId).and().eq("installed", true).and().eq("updatable", true).query();
    }
}

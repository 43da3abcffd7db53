/*
 * Keeps the ServiceNoInfo rows that belong to the uid from getApplication().getUid(). Every query
 * in these methods filters user_id by that uid, so other users' rows are not read, replaced or
 * changed here. The Dao itself comes from getDao, filled by ServiceNoDao_.
 */
package com.branoro.database;

import com.branoro.model.ServiceNoInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The current user's service numbers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceNoDao extends BaseDao<ServiceNoInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceNoInfo.class)
    Dao<ServiceNoInfo, Integer> mDao;

    @Override
    public Dao<ServiceNoInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    /**
     * Returns the first of this user's rows whose named column equals value, or null when none
     * matches. column is a raw column name.
     */
    public ServiceNoInfo queryBy(String column, String value) throws SQLException {
        return getDao().queryBuilder().where().eq("user_id", getApplication().getUid()).and().eq(column, value).queryForFirst();
    }

    /** Replaces the user's service numbers with the list. */
    public void replaceAll(List<ServiceNoInfo> infos) throws SQLException {
        // Deletes all of this user's rows before inserting, so the list becomes the complete set.
        // An empty list leaves the user with no rows.
        getDao().delete(getDao().queryBuilder().where().eq("user_id", getApplication().getUid()).query());
        for (ServiceNoInfo info : infos) {
            // Stamps each info with the current uid so later user_id queries find it.
            info.setUser_id(getApplication().getUid());
            getDao().create(info);
        }
    }

    /** Sets the mute flag of every service number of the user: on for the identifiers listed. */
    public void setMuted(List<String> identifiers) throws SQLException {
        for (ServiceNoInfo info : getDao().queryBuilder().where().eq("user_id", getApplication().getUid()).query()) {
            // Identifiers missing from the list get mute false. For example, list [a] over rows a
            // and b leaves a muted and b unmuted. Every row is updated, even when its flag did not
            // change.
            info.setMute(identifiers.contains(info.getIdentifier()));
            getDao().update(info);
        }
    }
}

/*
 * Queries and deletes stored ServicePushInfo rows through the ORMLite Dao from the DatabaseManager
 * helper, filtering on the sid, pushId and updateTime columns. Each call fetches the Dao again and
 * passes SQLException on to the caller.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.branoro.serviceno.info.ServicePushInfo;

import java.sql.SQLException;
import java.util.List;

import app.platform.config.db.helper.DatabaseManager;

/** The stored messages of service-account chats. */
public class ServicePushDao {
    private final Context context;

    public ServicePushDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public Dao<ServicePushInfo, Integer> getDao() throws SQLException {
        return DatabaseManager.getHelper(context).getDao(ServicePushInfo.class);
    }

    public void deleteBySid(String sid) throws SQLException {
        DeleteBuilder<ServicePushInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("sid", sid);
        builder.delete();
    }

    public ServicePushInfo queryByPushId(String pushId) throws SQLException {
        // A null pushId returns null without a query. If several rows match, only the first is
        // returned.
        return pushId == null ? null : getDao().queryBuilder().where().eq("pushId", pushId).queryForFirst();
    }

    public ServicePushInfo queryLatest(String sid) throws SQLException {
        // Returns the chat's newest row by updateTime, or null when the chat has none.
        return getDao().queryBuilder().orderBy("updateTime", false).where().eq("sid", sid).queryForFirst();
    }

    /** count messages of the chat from offset on, newest first. */
    public List<ServicePushInfo> queryPushes(String sid, long offset, long count) throws SQLException {
        // For example, offset 20 with count 20 skips the 20 newest messages and returns the next
        // 20. ServiceHistoryActivity passes 0 and Long.MAX_VALUE to take every row.
        return getDao().queryBuilder().orderBy("updateTime", false).offset(offset).limit(count).where().eq("sid", sid).query();
    }
}

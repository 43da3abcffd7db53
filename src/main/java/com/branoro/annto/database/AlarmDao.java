package com.branoro.annto.database;

import com.branoro.annto.module.AlarmInfo;
import com.branoro.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The alarms of AnntoService, one row per assign id. The row under the main tag is the MAIN
 * alarm; every other row tracks an order.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AlarmDao {

    @OrmLiteDao(helper = DatabaseHelper.class, model = AlarmInfo.class)
    Dao<AlarmInfo, Integer> mDao;

    /**
     * DatabaseHelper does not create this table, so it is created here once the DAO is set.
     */
    @AfterInject
    void createTable() {
        try {
            TableUtils.createTableIfNotExists(mDao.getConnectionSource(), AlarmInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<AlarmInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    /** @return the row of this assign id, or null */
    public AlarmInfo query(String assignId) throws SQLException {
        QueryBuilder<AlarmInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("assignId", new SelectArg(assignId));
        return builder.queryForFirst();
    }

    public void save(AlarmInfo info) throws SQLException {
        getDao().createOrUpdate(info);
    }

    public int delete(String assignId) throws SQLException {
        DeleteBuilder<AlarmInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("assignId", new SelectArg(assignId));
        return builder.delete();
    }

    /** @return the largest stored request code, 0 when there is none */
    public int queryMaxRequestCode() throws SQLException {
        return (int) getDao().queryRawValue("SELECT MAX(requestCode) FROM AlarmInfo");
    }

    /** @return the order rows: every row but the one under mainTag */
    public List<AlarmInfo> queryOrder(String mainTag) throws SQLException {
        QueryBuilder<AlarmInfo, Integer> builder = getDao().queryBuilder();
        builder.where().ne("assignId", new SelectArg(mainTag));
        return builder.query();
    }

    /** Deletes the order rows: every row but the one under mainTag. */
    public int deleteAllOrder(String mainTag) throws SQLException {
        DeleteBuilder<AlarmInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().ne("assignId", new SelectArg(mainTag));
        return builder.delete();
    }
}

/*
 * Gives the BaseDao methods an ORMLite Dao for ServiceRichTextInfo rows with Integer ids, and
 * lists the rows that belong to one message.
 */
package com.branoro.database;

import com.branoro.model.ServiceRichTextInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * The articles of rich service-account messages.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceRichTextDao extends BaseDao<ServiceRichTextInfo, Integer> {

    /**
     * ServiceRichTextDao_.init_ fills this. If the lookup fails it stays null.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceRichTextInfo.class)
    Dao<ServiceRichTextInfo, Integer> mDao;

    @Override
    public Dao<ServiceRichTextInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    /** The articles of one message, in their stored order. */
    public List<ServiceRichTextInfo> queryForMessageId(String messageId) throws SQLException {
        // Filters by message_id and sorts ascending on id. A messageId with no rows gives an empty
        // list.
        return getDao().queryBuilder().orderBy("id", true).where().eq("message_id", messageId).query();
    }
}

/*
 * Manages ContactUserMap rows, which are matched by uid and appKey, on top of ORMLite's
 * BaseDaoImpl. It can clear the whole table, delete or check one uid and appKey pair, or swap the
 * table's contents for a new list.
 */
package com.branoro.database.dao;

import com.drarezo.log.MLog;
import com.branoro.model.ContactUserMap;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * The starred contacts of the signed-in user.
 */
public class ContactUserMapDao extends BaseDaoImpl<ContactUserMap, String> {

    public ContactUserMapDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ContactUserMap.class);
    }

    public void delete() throws SQLException {
        // Empties the whole table, every uid and appKey alike.
        TableUtils.clearTable(getConnectionSource(), ContactUserMap.class);
    }

    public void delete(String uid, String appKey) throws SQLException {
        DeleteBuilder<ContactUserMap, String> delete = deleteBuilder();
        // Removes only the rows that match both uid and appKey.
        delete.where().eq("uid", uid).and().eq("appKey", appKey);
        delete.delete();
    }

    public boolean isExist(String uid, String appKey) {
        try {
            // Counts the matching rows instead of loading them. A SQL error is logged and reported
            // as false.
            return queryBuilder().where().eq("uid", uid).and().eq("appKey", appKey).countOf() > 0;
        } catch (SQLException e) {
            MLog.e(e);
            return false;
        }
    }

    /**
     * Replaces the stored contacts with the given ones.
     */
    public void replace(List<ContactUserMap> maps) throws SQLException {
        // Clears the table first, so contacts missing from maps disappear. If maps repeats an id,
        // createOrUpdate makes the later entry overwrite the earlier one.
        delete();
        for (ContactUserMap map : maps) {
            createOrUpdate(map);
        }
    }
}

package com.branoro.database;

import android.database.Cursor;

import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationNode;
import com.j256.ormlite.android.AndroidDatabaseResults;

import java.sql.SQLException;

public class CursorUtils {

    /**
     * The node at the cursor's position: a user when the row has a uid column, else a department.
     */
    public static OrganizationNode parse(Cursor cursor) {
        AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null, false);
        try {
            if (cursor.getColumnIndex("uid") > -1) {
                return OrgDaoFactory.userDao.mapSelectStarRow(results);
            }
            return OrgDaoFactory.departmentDao.mapSelectStarRow(results);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

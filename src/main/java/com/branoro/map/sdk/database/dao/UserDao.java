/*
 * Writes the signed-in user into UserTable of the database MamOpenHelper returns for
 * MamSdk.empId(), inserting a new row or replacing the one with the same uid.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.drarezo.mam.MamSdk;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.model.MapUserInfo;

import java.sql.SQLException;

public class UserDao {
    public final Context context;

    public UserDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UserDao getInstance(Context context) {
        return new UserDao(context);
    }

    public void createOrUpdate(MapUserInfo user) throws SQLException {
        MamOpenHelper.getByEmpId(context, MamSdk.empId()).getUserDao().createOrUpdate(user);
    }
}

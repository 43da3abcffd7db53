/*
 * Reads and writes module categories through the MAM database helper. Each call looks the helper
 * up by MamSdk.empId(), so a change of employee switches databases without a new DAO. getInstance
 * returns a new object holding only the application context.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.drarezo.mam.MamSdk;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.model.CategoryInfo;

import java.sql.SQLException;
import java.util.List;

public class CategoryDao {
    public final Context context;

    public CategoryDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CategoryDao getInstance(Context context) {
        return new CategoryDao(context);
    }

    public void createOrUpdate(CategoryInfo category) throws SQLException {
        // Inserts, or replaces the row with the same id.
        MamOpenHelper.getByEmpId(context, MamSdk.empId()).getNewCategoryDao().createOrUpdate(category);
    }

    public List<CategoryInfo> queryAll() throws SQLException {
        // Returns all categories, ordered by seq ascending.
        return MamOpenHelper.getByEmpId(context, MamSdk.empId()).getNewCategoryDao().queryBuilder().orderBy("seq", true).query();
    }
}

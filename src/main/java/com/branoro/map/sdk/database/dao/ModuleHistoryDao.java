/*
 * Keeps per-module open counts in ModuleHistoryTable of the database MamOpenHelper picks for
 * MamSdk.empId(). increaseCount reads one module's row, raises its count and writes it back, while
 * queryForLastTime lists rows newest first. getDao looks the database up again on every call.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.drarezo.mam.MamSdk;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * When and how often the modules were opened.
 */
public class ModuleHistoryDao {
    public final Context context;

    public ModuleHistoryDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ModuleHistoryDao getInstance(Context context) {
        return new ModuleHistoryDao(context);
    }

    public Dao<ModuleHistoryInfo, Integer> getDao() {
        return MamOpenHelper.getByEmpId(context, MamSdk.empId()).getModuleHistoryDao();
    }

    /**
     * Counts one more opening of the module, now; answers how often it was opened.
     */
    public Integer increaseCount(ModuleInfo module) throws SQLException {
        List<ModuleHistoryInfo> found = getDao().queryForEq("identifier", module.getIdentifier());
        // A first opening starts from a new row with count 0, so the count returned is 1; if
        // several rows match, only the first is used.
        ModuleHistoryInfo history = found.isEmpty() ? new ModuleHistoryInfo() : found.get(0);
        history.module = module;
        history.count++;
        history.lastTime = System.currentTimeMillis();
        // The new row's id 0 matches no stored row, so it is inserted with a generated id; a found
        // row is updated in place.
        getDao().createOrUpdate(history);
        return history.count;
    }

    public List<ModuleHistoryInfo> queryForLastTime(int limit) throws SQLException {
        return getDao().queryBuilder().orderBy("lastTime", false).limit((long) limit).query();
    }
}

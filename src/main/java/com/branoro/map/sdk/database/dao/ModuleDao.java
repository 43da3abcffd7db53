/*
 * Stores modules through an ORMLite Dao keyed by the identifier string. Rows are never deleted
 * here: a sync runs deprecateAll and then insertOrUpdate for each listed module, which revives it
 * while keeping the fields that exist only locally. All list queries hide deprecated rows and sort
 * by seq. List queries and column setters log SQLException and return an empty list or do nothing,
 * while single-row lookup and whole-row writes throw it.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.model.ModuleInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * The modules kept locally, in the MAM database of the signed-in employee.
 */
public class ModuleDao {
    public final Context context;

    public ModuleDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ModuleDao getInstance(Context context) {
        return new ModuleDao(context);
    }

    /**
     * Resolves the helper on every call, so the current employee's database is always used.
     */
    public Dao<ModuleInfo, String> getDao() {
        return MamOpenHelper.getByEmpId(context, MamSdk.empId()).getNewModuleDao();
    }

    public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
        // Unlike the list queries, this also returns deprecated rows. It returns null when the id
        // is absent.
        return getDao().queryForId(identifier);
    }

    /**
     * The modules the service still lists, in store order.
     */
    public List<ModuleInfo> queryAll() {
        try {
            return getDao().queryBuilder().orderBy("seq", true).where().eq("deprecated", false).query();
        } catch (SQLException e) {
            MLog.e(e);
            return Collections.emptyList();
        }
    }

    public List<ModuleInfo> queryForEffective() {
        // Returns exactly the rows of queryAll.
        return queryAll();
    }

    public List<ModuleInfo> queryForFavorite() {
        return query("favorite", true);
    }

    public List<ModuleInfo> queryForAutoUpdate() {
        return query("autoUpdate", true);
    }

    public List<ModuleInfo> queryForCategoryName(String categoryName) {
        return query("categoryName", categoryName);
    }

    public List<ModuleInfo> queryByServiceNo(String serviceNo) {
        return query("serviceNo", serviceNo);
    }

    public ModuleInfo queryForWidgetId(int widgetId) {
        // Widget id is not the key, so when several rows match, the first by seq is returned.
        List<ModuleInfo> modules = query("widgetId", widgetId);
        return modules.isEmpty() ? null : modules.get(0);
    }

    /** The same, for a widget id as the tag-page cards carry it (text). */
    public ModuleInfo queryForWidgetId(String widgetId) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text such as
        // "12a".
        return queryForWidgetId(Integer.parseInt(widgetId));
    }

    public List<ModuleInfo> query(String column, Object value) {
        try {
            // Adds one equality to the same deprecated filter and seq order as queryAll.
            return getDao().queryBuilder().orderBy("seq", true).where().eq("deprecated", false).and().eq(column, value).query();
        } catch (SQLException e) {
            MLog.e(e);
            return Collections.emptyList();
        }
    }

    /**
     * Visible modules whose name matches the pattern (with % wildcards), a page of limit rows from
     * offset: the search passes the page size first (queryModuleByKeyword(keyword, limit, offset)).
     */
    public List<ModuleInfo> queryByKeyword(String pattern, long limit, long offset) {
        try {
            // For example, limit 20 and offset 40 return the third page of 20 matches. Only this
            // query also excludes hidden rows.
            return getDao().queryBuilder().offset(offset).limit(limit).orderBy("seq", true)
                    .where().eq("deprecated", false).and().eq("hidden", false).and().like("name", pattern).query();
        } catch (SQLException e) {
            MLog.e(e);
            return Collections.emptyList();
        }
    }

    public void set(String identifier, String column, Object value) {
        try {
            UpdateBuilder<ModuleInfo, String> update = getDao().updateBuilder();
            // Changes only that column on the row with that id. An unknown id updates no row and
            // raises no error.
            update.updateColumnValue(column, value).where().idEq(identifier);
            update.update();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void setState(String identifier, int state) {
        set(identifier, "state", state);
    }

    public void updateBadgeCount(String identifier, int taskCount) {
        set(identifier, "taskCount", taskCount);
    }

    public void addFavorite(ModuleInfo module) {
        // Updates the passed object as well as the row, so a screen holding the object sees the
        // change without a re-read.
        module.favorite = true;
        set(module.getIdentifier(), "favorite", true);
    }

    public void removeFavorite(ModuleInfo module) {
        module.favorite = false;
        set(module.getIdentifier(), "favorite", false);
    }

    public void deprecate(String identifier) {
        set(identifier, "deprecated", true);
    }

    /**
     * Marks every module as no longer listed; those the service lists again are revived by
     * insertOrUpdate.
     */
    public void deprecateAll() throws SQLException {
        UpdateBuilder<ModuleInfo, String> update = getDao().updateBuilder();
        // No where clause, so every row is marked.
        update.updateColumnValue("deprecated", true);
        update.update();
    }

    /**
     * The installed package is now the module's version.
     */
    public void convertVersion(ModuleInfo module) throws SQLException {
        // Copies version and build number into the old fields, in both the object and the row, and
        // touches no other column.
        module.setOldVersion(module.getVersion());
        module.setOldBuildNo(module.getBuildNo());
        UpdateBuilder<ModuleInfo, String> update = getDao().updateBuilder();
        update.updateColumnValue("oldVersion", module.getVersion()).updateColumnValue("oldBuildNo", module.getBuildNo())
                .where().idEq(module.getIdentifier());
        update.update();
    }

    public void create(ModuleInfo module) throws SQLException {
        // Writes the whole row as given, unlike insertOrUpdate, which keeps local fields.
        getDao().createOrUpdate(module);
    }

    public void update(ModuleInfo module) throws SQLException {
        // Writes every column of an existing row. A row that is not stored yet is not created.
        getDao().update(module);
    }

    /**
     * Takes the module as the service describes it, keeping what is known only here: the
     * installed version, the package state and the badge.
     */
    public void insertOrUpdate(ModuleInfo module) throws SQLException {
        // With no stored row, the module is inserted with the service's values unchanged.
        ModuleInfo local = getDao().queryForId(module.getIdentifier());
        if (local != null) {
            module.setOldVersion(local.getOldVersion());
            module.setOldBuildNo(local.getOldBuildNo());
            module.setState(local.getState());
            module.taskCount = local.getTaskCount();
        }
        // Clears the flag set by deprecateAll, so a module listed again shows in queries.
        module.setDeprecated(false);
        getDao().createOrUpdate(module);
    }

    public void updateVersion(ModuleInfo module) throws SQLException {
        // Behaves exactly like insertOrUpdate. The stored old version stays until convertVersion
        // runs.
        insertOrUpdate(module);
    }
}

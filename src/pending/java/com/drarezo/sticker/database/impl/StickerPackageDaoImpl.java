/*
 * ORMLite implementation of StickerPackageDao backed by the DatabaseProvider helper. Packages are
 * saved by create-or-update, one row at a time in saveAll. Rows are soft-deleted through a
 * deprecated flag that queryForAll filters out.
 */
package com.drarezo.sticker.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drarezo.sticker.model.StickerPackage;

import app.core.sticker.database.DatabaseProvider;
import app.core.sticker.database.dao.StickerPackageDao;

import java.sql.SQLException;
import java.util.List;

public final class StickerPackageDaoImpl implements StickerPackageDao {
    public Context context;

    public StickerPackageDaoImpl(Context context) {
        // Keeps only the application context, so a DAO created from an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public int save(StickerPackage sp) throws SQLException {
        return getDao().createOrUpdate(sp).getNumLinesChanged();
    }

    @Override
    public int saveAll(List<StickerPackage> list) throws SQLException {
        int result = 0;
        for (StickerPackage sp : list) {
            result += save(sp);
        }
        return result;
    }

    @Override
    public int markAllDeprecated() throws SQLException {
        UpdateBuilder<StickerPackage, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue("deprecated", true);
        return updateBuilder.update();
    }

    @Override
    public Dao<StickerPackage, Integer> getDao() throws SQLException {
        return DatabaseProvider.getHelper(context).getDao(StickerPackage.class);
    }

    @Override
    public List<StickerPackage> queryForAll() throws SQLException {
        // Despite its name, this returns only the rows whose deprecated column is false.
        return getDao().queryBuilder().where().eq("deprecated", false).query();
    }
}

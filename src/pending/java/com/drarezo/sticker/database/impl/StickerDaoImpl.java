/*
 * ORMLite implementation of StickerDao: each method fetches the Sticker Dao from the
 * DatabaseProvider helper and runs one query or create-or-update. saveAll saves the stickers one
 * at a time and adds up the changed-row counts.
 */
package com.drarezo.sticker.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.drarezo.sticker.model.Sticker;

import app.core.sticker.database.DatabaseProvider;
import app.core.sticker.database.dao.StickerDao;

import java.sql.SQLException;
import java.util.List;

public final class StickerDaoImpl implements StickerDao {
    public Context context;

    public StickerDaoImpl(Context context) {
        // Keeps only the application context, so a DAO created from an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
    }

    private Dao<Sticker, Long> getStickerDao() throws SQLException {
        return DatabaseProvider.getHelper(context).getDao(Sticker.class);
    }

    @Override
    public Sticker findById(long id) throws SQLException {
        return getStickerDao().queryForId(id);
    }

    @Override
    public int save(Sticker sticker) throws SQLException {
        // createOrUpdate inserts a new row or updates the row with the same id; the return value
        // is the number of rows it changed.
        return getStickerDao().createOrUpdate(sticker).getNumLinesChanged();
    }

    @Override
    public List<Sticker> findByPackageId(long packageId) throws SQLException {
        // Filters on the "packageId" column, which must match the column name in the Sticker
        // mapping.
        return getStickerDao().queryBuilder().where().eq("packageId", packageId).query();
    }

    @Override
    public int saveAll(List<Sticker> list) throws SQLException {
        int result = 0;
        for (Sticker sticker : list) {
            result += save(sticker);
        }
        return result;
    }
}

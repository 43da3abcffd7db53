/*
 * Reads and writes Sticker rows through a Room database, turning the names field into JSON text
 * and back with one shared converter. Writes use reusable adapters and a shared delete statement,
 * each wrapped in its own transaction, and replaceAll runs the interface's default logic under one
 * transaction. Blocking reads acquire a query, map each row back column by column and release the
 * query in finally. The two observe methods return LiveData that reruns its query whenever the
 * table changes and releases the query only on finalization.
 */
package app.sticker.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerLocaleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class StickerDaoImpl implements StickerDao {
    /**
     * Every transaction, cursor and LiveData invalidation tracker in this class comes from this
     * one database.
     */
    public final RoomDatabase database;
    /**
     * INSERT OR REPLACE adapter: a sticker whose key matches a stored row overwrites it instead of
     * failing, so inserting the same sticker twice leaves one row.
     */
    public final EntityInsertionAdapter<Sticker> insertionAdapter;
    /**
     * Matches on id and packageId together, so a sticker is removed only from the package its own
     * packageId names.
     */
    public final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * One compiled delete-by-package statement reused across calls; deleteByPackage acquires it
     * and releases it when done.
     */
    public final SharedSQLiteStatement deleteByPackageIdStatement;
    /**
     * Turns the StickerLocaleMap in names into text for column 9 on insert and back again on every
     * read; all mapping paths share this instance.
     */
    public final StickerConverters converter = new StickerConverters();

    public StickerDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Sticker>(__db) {
            @Override
            public String createQuery() {
                // Ten placeholders bound in column order by bind below; the content property is
                // stored in the name column, and every read fills content from name again.
                return "INSERT OR REPLACE INTO `Sticker`(`id`,`name`,`bigPicUrl`,`smallPicUrl`,`packageId`,`bigPicWidth`,`bigPicHeight`,`seq`,`names`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Sticker value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContent());
                }
                if (value.getBigPicUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getBigPicUrl());
                }
                if (value.getSmallPicUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSmallPicUrl());
                }
                if (value.getPackageId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPackageId());
                }
                // Width, height, seq and updateTime are primitives and always bound; width and
                // height land in bigPicWidth and bigPicHeight.
                statement.bindLong(6, value.getWidth());
                statement.bindLong(7, value.getHeight());
                statement.bindLong(8, value.getSeq());
                // names is stored as the converter's text, and when the converter returns null the
                // column gets NULL.
                String _tmp = converter.toJson(value.getNames());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                statement.bindLong(10, value.getUpdateTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Sticker>(__db) {
            @Override
            public String createQuery() {
                // Both keys must match; a sticker with a null packageId binds NULL and so matches
                // no row, since packageId = NULL is never true.
                return "DELETE FROM `Sticker` WHERE `id` = ? AND `packageId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Sticker value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getPackageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPackageId());
                }
            }
        };
        this.deleteByPackageIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The table name is in capitals here and in the selects; SQLite matches table
                // names without regard to case, so this is the same Sticker table.
                String _query = "DELETE FROM STICKER WHERE packageId = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Sticker sticker) {
        // Runs Room's check against blocking calls inside a suspending transaction, then commits
        // only if the adapter call returns without throwing.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(sticker);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteStickers(final List<? extends Sticker> stickers) {
        this.database.assertNotSuspendingTransaction();
        int _total = 0;
        this.database.beginTransaction();
        try {
            _total += this.deletionAdapter.handleMultiple(stickers);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Sticker> getSortedBySeqAsc(final String packageId) {
        final String _sql = "SELECT * FROM STICKER WHERE packageId = ? ORDER BY seq ASC";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null packageId binds NULL and matches no row, giving an empty list.
        if (packageId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, packageId);
        }
        database.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor before handing it back.
        Cursor cursor = DBUtil.query(database, statement, false);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int bigPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicUrl");
            final int smallPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smallPicUrl");
            final int packageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
            final int bigPicWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicWidth");
            final int bigPicHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicHeight");
            final int seqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
            final int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
            final int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            // Pre-sized from the row count; the loop maps each row, reading names through the
            // converter rather than as plain text.
            final List<Sticker> _result = new ArrayList<Sticker>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Sticker _item;
                _item = new Sticker();
                final String _tmpId;
                _tmpId = cursor.getString(idIndex);
                _item.setId(_tmpId);
                final String _tmpContent;
                _tmpContent = cursor.getString(nameIndex);
                _item.setContent(_tmpContent);
                final String _tmpBigPicUrl;
                _tmpBigPicUrl = cursor.getString(bigPicUrlIndex);
                _item.setBigPicUrl(_tmpBigPicUrl);
                final String _tmpSmallPicUrl;
                _tmpSmallPicUrl = cursor.getString(smallPicUrlIndex);
                _item.setSmallPicUrl(_tmpSmallPicUrl);
                final String _tmpPackageId;
                _tmpPackageId = cursor.getString(packageIdIndex);
                _item.setPackageId(_tmpPackageId);
                final int _tmpWidth;
                _tmpWidth = cursor.getInt(bigPicWidthIndex);
                _item.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = cursor.getInt(bigPicHeightIndex);
                _item.setHeight(_tmpHeight);
                final int _tmpSeq;
                _tmpSeq = cursor.getInt(seqIndex);
                _item.setSeq(_tmpSeq);
                final String _tmp;
                _tmp = cursor.getString(namesIndex);
                final StickerLocaleMap _tmpNames;
                _tmpNames = this.converter.fromJson(_tmp);
                _item.setNames(_tmpNames);
                final long _tmpUpdateTime;
                _tmpUpdateTime = cursor.getLong(updateTimeIndex);
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both cursor and statement are freed here because this query is used once, unlike the
            // LiveData queries that keep theirs.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void replaceAll(final String packageId, final List<? extends Sticker> stickers) {
        this.database.beginTransaction();
        try {
            // runs the interface's default implementation inside one transaction
            StickerDao.DefaultImpls.replaceAll(this, packageId, stickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<Sticker>> observeByPackageDesc(final String packageId) {
        // Same package filter as getSortedBySeqAsc but in descending seq order, and acquired once
        // for reuse on every rerun of the LiveData.
        final String _sql = "SELECT * FROM STICKER WHERE packageId = ? ORDER BY seq DESC";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, packageId);
        }
        // Reruns call() whenever the tracked table changes; false means each run is not wrapped in
        // a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"STICKER"}, false, new Callable<List<Sticker>>() {
            @Override
            public List<Sticker> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    final int bigPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicUrl");
                    final int smallPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smallPicUrl");
                    final int packageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
                    final int bigPicWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicWidth");
                    final int bigPicHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicHeight");
                    final int seqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
                    final int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
                    final int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
                    final List<Sticker> _result = new ArrayList<Sticker>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Sticker _item;
                        _item = new Sticker();
                        final String _tmpId;
                        _tmpId = cursor.getString(idIndex);
                        _item.setId(_tmpId);
                        final String _tmpContent;
                        _tmpContent = cursor.getString(nameIndex);
                        _item.setContent(_tmpContent);
                        final String _tmpBigPicUrl;
                        _tmpBigPicUrl = cursor.getString(bigPicUrlIndex);
                        _item.setBigPicUrl(_tmpBigPicUrl);
                        final String _tmpSmallPicUrl;
                        _tmpSmallPicUrl = cursor.getString(smallPicUrlIndex);
                        _item.setSmallPicUrl(_tmpSmallPicUrl);
                        final String _tmpPackageId;
                        _tmpPackageId = cursor.getString(packageIdIndex);
                        _item.setPackageId(_tmpPackageId);
                        final int _tmpWidth;
                        _tmpWidth = cursor.getInt(bigPicWidthIndex);
                        _item.setWidth(_tmpWidth);
                        final int _tmpHeight;
                        _tmpHeight = cursor.getInt(bigPicHeightIndex);
                        _item.setHeight(_tmpHeight);
                        final int _tmpSeq;
                        _tmpSeq = cursor.getInt(seqIndex);
                        _item.setSeq(_tmpSeq);
                        final String _tmp;
                        _tmp = cursor.getString(namesIndex);
                        final StickerLocaleMap _tmpNames;
                        _tmpNames = converter.fromJson(_tmp);
                        _item.setNames(_tmpNames);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = cursor.getLong(updateTimeIndex);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement stays alive for the next
                    // rerun and is released in finalize.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public LiveData<List<String>> observeIdsWithoutPackage() {
        // Selects only the ids of stickers whose packageId is the literal '-1', highest seq first;
        // the query has no arguments, hence a count of 0 on acquire.
        final String _sql = "SELECT id FROM STICKER WHERE packageId = '-1' ORDER BY seq DESC";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"STICKER"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    final List<String> _result = new ArrayList<String>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final String _item;
                        // Column 0 is the only selected column, id, so no lookup by name is
                        // needed.
                        _item = cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public void insertAll(final List<? extends Sticker> stickers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(stickers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Sticker queryForId(final String id) {
        final String _sql = "SELECT * FROM STICKER WHERE id = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, id);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int bigPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicUrl");
            final int smallPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smallPicUrl");
            final int packageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
            final int bigPicWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicWidth");
            final int bigPicHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicHeight");
            final int seqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
            final int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
            final int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            final Sticker _result;
            if (cursor.moveToFirst()) {
                _result = new Sticker();
                final String _tmpId;
                _tmpId = cursor.getString(idIndex);
                _result.setId(_tmpId);
                final String _tmpContent;
                _tmpContent = cursor.getString(nameIndex);
                _result.setContent(_tmpContent);
                final String _tmpBigPicUrl;
                _tmpBigPicUrl = cursor.getString(bigPicUrlIndex);
                _result.setBigPicUrl(_tmpBigPicUrl);
                final String _tmpSmallPicUrl;
                _tmpSmallPicUrl = cursor.getString(smallPicUrlIndex);
                _result.setSmallPicUrl(_tmpSmallPicUrl);
                final String _tmpPackageId;
                _tmpPackageId = cursor.getString(packageIdIndex);
                _result.setPackageId(_tmpPackageId);
                final int _tmpWidth;
                _tmpWidth = cursor.getInt(bigPicWidthIndex);
                _result.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = cursor.getInt(bigPicHeightIndex);
                _result.setHeight(_tmpHeight);
                final int _tmpSeq;
                _tmpSeq = cursor.getInt(seqIndex);
                _result.setSeq(_tmpSeq);
                final String _tmp;
                _tmp = cursor.getString(namesIndex);
                final StickerLocaleMap _tmpNames;
                _tmpNames = this.converter.fromJson(_tmp);
                _result.setNames(_tmpNames);
                final long _tmpUpdateTime;
                _tmpUpdateTime = cursor.getLong(updateTimeIndex);
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<Sticker> searchByName(final String name) {
        // Matches stickers whose name equals the argument or whose names text contains it, limited
        // to packages with deprecated = 0 and userAdd = 1. For 'cat', a row named 'cat' matches,
        // and so does one whose names text holds 'bobcat'. A % or _ in the argument acts as a LIKE
        // wildcard. GROUP BY STICKER.id collapses any repeats of one sticker id from the join.
        final String _sql = "SELECT STICKER.* FROM STICKER JOIN StickerPackage ON STICKER.packageId = StickerPackage.id AND StickerPackage.deprecated = 0 AND StickerPackage.userAdd = 1 WHERE STICKER.name = ? OR STICKER.names LIKE '%' || ? || '%' GROUP BY STICKER.id";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (name == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, name);
        }
        // The same value is bound again at index 2 because the query tests it twice; a null binds
        // NULL to both tests and matches nothing.
        _argIndex = 2;
        if (name == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, name);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int bigPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicUrl");
            final int smallPicUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smallPicUrl");
            final int packageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
            final int bigPicWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicWidth");
            final int bigPicHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bigPicHeight");
            final int seqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
            final int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
            final int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            final List<Sticker> _result = new ArrayList<Sticker>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Sticker _item;
                _item = new Sticker();
                final String _tmpId;
                _tmpId = cursor.getString(idIndex);
                _item.setId(_tmpId);
                final String _tmpContent;
                _tmpContent = cursor.getString(nameIndex);
                _item.setContent(_tmpContent);
                final String _tmpBigPicUrl;
                _tmpBigPicUrl = cursor.getString(bigPicUrlIndex);
                _item.setBigPicUrl(_tmpBigPicUrl);
                final String _tmpSmallPicUrl;
                _tmpSmallPicUrl = cursor.getString(smallPicUrlIndex);
                _item.setSmallPicUrl(_tmpSmallPicUrl);
                final String _tmpPackageId;
                _tmpPackageId = cursor.getString(packageIdIndex);
                _item.setPackageId(_tmpPackageId);
                final int _tmpWidth;
                _tmpWidth = cursor.getInt(bigPicWidthIndex);
                _item.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = cursor.getInt(bigPicHeightIndex);
                _item.setHeight(_tmpHeight);
                final int _tmpSeq;
                _tmpSeq = cursor.getInt(seqIndex);
                _item.setSeq(_tmpSeq);
                final String _tmp;
                _tmp = cursor.getString(namesIndex);
                final StickerLocaleMap _tmpNames;
                _tmpNames = this.converter.fromJson(_tmp);
                _item.setNames(_tmpNames);
                final long _tmpUpdateTime;
                _tmpUpdateTime = cursor.getLong(updateTimeIndex);
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public int getMaxSeq(final String packageId) {
        final String _sql = "SELECT max(seq) FROM STICKER WHERE packageId = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageId == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, packageId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false);
        try {
            final int _result;
            if (cursor.moveToFirst()) {
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteByPackage(final String packageId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deleteByPackageIdStatement.acquire();
        int _argIndex = 1;
        if (packageId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, packageId);
        }
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPackageIdStatement.release(stmt);
        }
    }
}

/*
 * Stores and loads UploadObjectInfo records through Room. save upserts one record. all and
 * fetchUploadObjectInfo map rows back into objects through the seven-argument constructor.
 * removeById deletes by the id column through a shared statement. Each write is bracketed by a
 * transaction, and each read closes its cursor and releases its pooled query in a finally block.
 */
package app.oss.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.branoro.oss.db.UploadObjectInfoDao;
import com.branoro.oss.model.UploadObjectInfo;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for upload records. Writes use the same db.beginTransaction() / db.setTransactionSuccessful() / db.endTransaction() bracket as FileInfoDaoImpl.
 */
public final class UploadObjectInfoDaoImpl implements UploadObjectInfoDao {
    /**
     * Supplies the transactions and query execution for every statement below.
     */
    public final RoomDatabase db;

    public final EntityInsertionAdapter<UploadObjectInfo> insertionAdapter;

    public final SharedSQLiteStatement removeByIdQuery;

    /**
     * Only builds the statement objects; no SQL runs until a method is called.
     */
    public UploadObjectInfoDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<UploadObjectInfo>(db) {
            @Override
            public String createQuery() {
                // The lower-case table name still reaches the table the queries call
                // UploadObjectInfo, because SQLite matches table names case-insensitively. A row
                // with a conflicting key is replaced.
                return "INSERT OR REPLACE INTO `uploadObjectInfo`(`uploadId`,`appId`,`bucket`,`id`,`md5`,`filePath`,`partSize`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadObjectInfo value) {
                // Placeholders 1 to 6 take strings, with null bound as SQL NULL; partSize at
                // position 7 is bound as a long.
                if (value.getUploadId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUploadId());
                }
                if (value.getAppId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppId());
                }
                if (value.getBucket() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBucket());
                }
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }
                if (value.getMd5() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMd5());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilePath());
                }
                stmt.bindLong(7, value.getPartSize());
            }
        };
        // Shared delete statement handed out by acquire and taken back by release in removeById.
        this.removeByIdQuery = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM UploadObjectInfo WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public List<UploadObjectInfo> all() {
        final String _sql = "SELECT * FROM UploadObjectInfo";
        // Zero arguments, because this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false);
        try {
            final int _cursorIndexOfUploadId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
            final int _cursorIndexOfAppId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfBucket = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bucket");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfPartSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "partSize");
            // Presized to the row count; an empty table yields an empty list, never null.
            final List<UploadObjectInfo> _result = new ArrayList<UploadObjectInfo>(_cursor.getCount());
            // moveToNext starts before the first row, so every row, the first included, is visited
            // once in cursor order.
            while(_cursor.moveToNext()) {
                final UploadObjectInfo _item;
                final String _tmpUploadId;
                _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
                final String _tmpAppId;
                _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                final String _tmpBucket;
                _tmpBucket = _cursor.getString(_cursorIndexOfBucket);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final long _tmpPartSize;
                _tmpPartSize = _cursor.getLong(_cursorIndexOfPartSize);
                // Each row becomes a new object, with the values passed positionally in the order
                // the columns were read above.
                _item = new UploadObjectInfo(_tmpUploadId,_tmpAppId,_tmpBucket,_tmpId,_tmpMd5,_tmpFilePath,_tmpPartSize);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if a column is missing or mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UploadObjectInfo fetchUploadObjectInfo(String id) {
        final String _sql = "SELECT * FROM UploadObjectInfo WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL; since id = NULL is never true in SQL, the method then returns
        // null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Room's guard against this blocking query running inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false);
        try {
            final int _cursorIndexOfUploadId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadId");
            final int _cursorIndexOfAppId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfBucket = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bucket");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfPartSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "partSize");
            final UploadObjectInfo _result;
            // Only the first row matching id is returned; no match gives null.
            if(_cursor.moveToFirst()) {
                final String _tmpUploadId;
                _tmpUploadId = _cursor.getString(_cursorIndexOfUploadId);
                final String _tmpAppId;
                _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                final String _tmpBucket;
                _tmpBucket = _cursor.getString(_cursorIndexOfBucket);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final long _tmpPartSize;
                _tmpPartSize = _cursor.getLong(_cursorIndexOfPartSize);
                _result = new UploadObjectInfo(_tmpUploadId,_tmpAppId,_tmpBucket,_tmpId,_tmpMd5,_tmpFilePath,_tmpPartSize);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int removeById(String str) {
        db.assertNotSuspendingTransaction();
        // The statement is bound before beginTransaction. The release in the finally block returns
        // it only after endTransaction, even when the delete throws.
        SupportSQLiteStatement _stmt = removeByIdQuery.acquire();
        int _argIndex = 1;
        if (str == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, str);
        }
        db.beginTransaction();
        try {
            // Number of rows deleted, which is 0 when nothing matches.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            removeByIdQuery.release(_stmt);
        }
    }

    @Override
    public void save(UploadObjectInfo uploadObjectInfo) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // insert discards the row id. With OR REPLACE, saving a record whose key already
            // exists overwrites that row.
            insertionAdapter.insert(uploadObjectInfo);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful did not run, endTransaction rolls the insert back.
            db.endTransaction();
        }
    }
}

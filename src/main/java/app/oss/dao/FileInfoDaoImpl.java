/*
 * Maps FileInfo objects to rows of the FileInfo table through Room. The constructor prepares three
 * statements: an upsert adapter, a delete-by-entity adapter and a shared delete-by-id statement.
 * The methods run those statements or a one-row select. Each method calls
 * db.assertNotSuspendingTransaction() before it touches the database. The read method acquires a
 * pooled query and always closes its cursor and releases the query in a finally block.
 */
package app.oss.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.branoro.oss.db.OssFileInfoDao;

import app.oss.core.model.FileInfo;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

/**
 * Room-style DAO for the FileInfo table. Every write runs between db.beginTransaction() and db.endTransaction(), and db.setTransactionSuccessful() is
 * reached only when the write did not throw.
 */
public final class FileInfoDaoImpl implements OssFileInfoDao {
    /**
     * Database that every adapter and statement in this class is bound to; it also supplies the
     * transaction calls used by the writes.
     */
    public final RoomDatabase db;

    public final EntityInsertionAdapter<FileInfo> insertionAdapter;

    public final androidx.room.EntityDeletionOrUpdateAdapter<FileInfo> deletionAdapter;

    public final SharedSQLiteStatement deleteByIdQuery;

    /**
     * Builds the statement objects only; no SQL runs until one of the methods below is called.
     */
    public FileInfoDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<FileInfo>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE turns a row that conflicts on a unique or primary key into a
                // replacement rather than an error.
                return "INSERT OR REPLACE INTO `FileInfo`(`id`,`path`,`modify`,`md5`,`sofar`,`total`,`error`,`state`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column list above. Null strings are bound as
            // SQL NULL, while the three long fields are bound directly.
            @Override
            public void bind(SupportSQLiteStatement stmt, FileInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                stmt.bindLong(3, value.getModifiedTime());
                if (value.getMd5() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMd5());
                }
                stmt.bindLong(5, value.getSofarBytes());
                stmt.bindLong(6, value.getTotalBytes());
                if (value.getErrMsg() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getErrMsg());
                }
                if (value.getState() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getState());
                }
            }
        };
        this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<FileInfo>(db) {
            @Override
            public String createQuery() {
                // Deletes by id only; the other fields of the passed FileInfo play no part.
                return "DELETE FROM `FileInfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FileInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Shared statement handed out by acquire and taken back by release in delete(String), so
        // it can be reused across calls.
        this.deleteByIdQuery = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FileInfo WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public int delete(FileInfo... files) {
        // Sum of rows removed across all passed files; an empty array deletes nothing and returns
        // 0.
        int result = 0;
        db.assertNotSuspendingTransaction();
        // This begin must pair with the endTransaction in the finally block, or the transaction
        // would stay open on this thread.
        db.beginTransaction();
        try {
            result += deletionAdapter.handleMultiple(files);
            // Reached only if every delete succeeded; otherwise endTransaction rolls all of them
            // back together.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insert(FileInfo file) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // insertAndReturnId yields the SQLite row id of the inserted or replacing row.
            long _result = insertionAdapter.insertAndReturnId(file);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public FileInfo query(String id) {
        final String _sql = "SELECT * FROM FileInfo WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and id = NULL matches no row in SQL, so the method then returns
        // null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false);
        try {
            // getColumnIndexOrThrow fails fast if the result lacks a column that the mapping below
            // expects.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfModifiedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modify");
            final int _cursorIndexOfMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfSofarBytes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sofar");
            final int _cursorIndexOfTotalBytes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            final int _cursorIndexOfErrMsg = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "error");
            final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final FileInfo _result;
            // Only the first matching row is mapped; no match gives null.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                // id and path go through the constructor, and the remaining columns are applied
                // through setters.
                _result = new FileInfo(_tmpId,_tmpPath);
                final long _tmpModifiedTime;
                _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.setModifiedTime(_tmpModifiedTime);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                _result.setMd5(_tmpMd5);
                final long _tmpSofarBytes;
                _tmpSofarBytes = _cursor.getLong(_cursorIndexOfSofarBytes);
                _result.setSofarBytes(_tmpSofarBytes);
                final long _tmpTotalBytes;
                _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                _result.setTotalBytes(_tmpTotalBytes);
                final String _tmpErrMsg;
                _tmpErrMsg = _cursor.getString(_cursorIndexOfErrMsg);
                _result.setErrMsg(_tmpErrMsg);
                final String _tmpState;
                _tmpState = _cursor.getString(_cursorIndexOfState);
                _result.setState(_tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(String str) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByIdQuery.acquire();
        int _argIndex = 1;
        if (str == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, str);
        }
        db.beginTransaction();
        try {
            // Returns the number of rows deleted, which is 0 when no id matches or str is null.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            // db.endTransaction() runs before the statement is handed back to deleteByIdQuery, whether or not
            // the delete threw.
            db.endTransaction();
            deleteByIdQuery.release(_stmt);
        }
    }
}

package app.oss.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.branoro.oss.db.OssFileInfoDao;

import app.oss.core.model.FileInfo;

import d.a0.a.h_2;
import d.y.c_2;
import d.y.k_2;
import d.y.q_2;

/**
 * Room-style DAO for the FileInfo table. Every write runs between db.c() and db.i(), and db.A() is
 * reached only when the write did not throw.
 */
public final class FileInfoDaoImpl implements OssFileInfoDao {
    public final RoomDatabase db;

    public final c_2<FileInfo> insertionAdapter;

    public final d.y.b<FileInfo> deletionAdapter;

    public final q_2 deleteByIdQuery;

    public FileInfoDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new c_2<FileInfo>(db) {
            @Override
            public String d() {
                // INSERT OR REPLACE overwrites an existing row that conflicts on a key instead of
                // failing, so insert also acts as an update.
                return "INSERT OR REPLACE INTO `FileInfo`(`id`,`path`,`modify`,`md5`,`sofar`,`total`,`error`,`state`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(h_2 stmt, FileInfo value) {
                // Placeholder indices 1..8 must follow the column list above. String fields that
                // are null are bound as SQL NULL.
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
                // The numeric fields are primitives and are always bound, so modify, sofar and
                // total are never NULL when written here.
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
        // Matches rows by id only; the other fields of the passed object are ignored.
        this.deletionAdapter = new d.y.b<FileInfo>(db) {
            @Override
            public String d() {
                return "DELETE FROM `FileInfo` WHERE `id` = ?";
            }

            @Override
            public void g(h_2 stmt, FileInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Same condition as the deletion adapter, but keyed by a bare id string.
        this.deleteByIdQuery = new q_2(db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM FileInfo WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public int delete(FileInfo... files) {
        int result = 0;
        db.b();
        db.c();
        try {
            result += deletionAdapter.j(files);
            db.A();
            return result;
        } finally {
            db.i();
        }
    }

    @Override
    public long insert(FileInfo file) {
        db.b();
        db.c();
        try {
            long _result = insertionAdapter.k(file);
            db.A();
            return _result;
        } finally {
            db.i();
        }
    }

    @Override
    public FileInfo query(String id) {
        final String _sql = "SELECT * FROM FileInfo WHERE id = ?";
        final k_2 _statement = k_2.d(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL. In SQL "id = NULL" is never true, so the query finds nothing
        // and returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        db.b();
        final Cursor _cursor = d.y.u.c_2.c(db, _statement, false);
        try {
            final int _cursorIndexOfId = d.y.u.b.c(_cursor, "id");
            final int _cursorIndexOfPath = d.y.u.b.c(_cursor, "path");
            final int _cursorIndexOfModifiedTime = d.y.u.b.c(_cursor, "modify");
            final int _cursorIndexOfMd5 = d.y.u.b.c(_cursor, "md5");
            final int _cursorIndexOfSofarBytes = d.y.u.b.c(_cursor, "sofar");
            final int _cursorIndexOfTotalBytes = d.y.u.b.c(_cursor, "total");
            final int _cursorIndexOfErrMsg = d.y.u.b.c(_cursor, "error");
            final int _cursorIndexOfState = d.y.u.b.c(_cursor, "state");
            final FileInfo _result;
            // Only the first matching row is read. When there is no row the method returns null.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                // id and path go through the constructor and the other columns through setters.
                // Column names differ from property names here (modify, sofar, total, error).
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
            _cursor.close();
            _statement.k();
        }
    }

    @Override
    public int delete(String str) {
        db.b();
        h_2 _stmt = deleteByIdQuery.a();
        int _argIndex = 1;
        // A null id binds NULL and so deletes no rows.
        if (str == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, str);
        }
        db.c();
        try {
            final int _result = _stmt.executeUpdateDelete();
            db.A();
            return _result;
        } finally {
            // db.i() runs before the statement is handed back to deleteByIdQuery, whether or not
            // the delete threw.
            db.i();
            deleteByIdQuery.f(_stmt);
        }
    }
}

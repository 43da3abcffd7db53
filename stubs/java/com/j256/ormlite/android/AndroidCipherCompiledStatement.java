// Stand-in for com.j256.ormlite.android.AndroidCipherCompiledStatement (ORMLite's WCDB/SQLCipher fork, not
// served): ormlite-android's compiled statement whose query cursor is seen through WCDB's Cursor type.
package com.j256.ormlite.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

public class AndroidCipherCompiledStatement extends AndroidCompiledStatement {
    private Cursor cursor;

    public AndroidCipherCompiledStatement(String sql, SQLiteDatabase db, StatementBuilder.StatementType type,
                                          boolean cancelQueriesEnabled, boolean cacheStore) {
        super(sql, db, type, cancelQueriesEnabled, cacheStore);
    }

    @Override
    public Cursor getCursor() throws SQLException {
        if (cursor == null) cursor = new com.tencent.wcdb.database.SQLiteDatabase.AndroidCursor(super.getCursor());
        return cursor;
    }
}

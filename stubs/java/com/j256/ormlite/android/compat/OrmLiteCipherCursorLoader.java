// Stand-in for com.j256.ormlite.android.compat.OrmLiteCipherCursorLoader (ORMLite's WCDB/SQLCipher fork, not
// served): ormlite-android's cursor loader on androidx, reloading when the DAO reports a change; its cursor is
// the AndroidCipherCompiledStatement's.
package com.j256.ormlite.android.compat;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.AndroidCipherCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

public class OrmLiteCipherCursorLoader<T> extends AsyncTaskLoader<Cursor> implements Dao.DaoObserver {
    protected Dao<T, ?> dao;
    protected PreparedQuery<T> query;
    protected Cursor cursor;

    public OrmLiteCipherCursorLoader(Context context, Dao<T, ?> dao, PreparedQuery<T> query) {
        super(context);
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result;
        try {
            AndroidCipherCompiledStatement statement = (AndroidCipherCompiledStatement) query.compile(
                    dao.getConnectionSource().getReadOnlyConnection(dao.getTableName()), StatementBuilder.StatementType.SELECT);
            result = statement.getCursor();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        result.getCount();
        return result;
    }

    @Override
    public void deliverResult(Cursor newCursor) {
        if (isReset()) {
            if (newCursor != null) newCursor.close();
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (isStarted()) super.deliverResult(newCursor);
        if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) oldCursor.close();
    }

    @Override
    protected void onStartLoading() {
        dao.registerObserver(this);
        if (cursor == null) {
            forceLoad();
        } else {
            deliverResult(cursor);
            if (takeContentChanged()) forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor canceled) {
        if (canceled != null && !canceled.isClosed()) canceled.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null) {
            if (!cursor.isClosed()) cursor.close();
            cursor = null;
        }
        dao.unregisterObserver(this);
    }

    @Override
    public void onChange() {
        onContentChanged();
    }

    public PreparedQuery<T> getQuery() {
        return query;
    }

    public void setQuery(PreparedQuery<T> mQuery) {
        this.query = mQuery;
    }
}

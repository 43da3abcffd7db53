// Stand-in for com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper (ORMLite's WCDB/SQLCipher fork,
// not served): an ormlite-android connection source over a framework SQLiteOpenHelper, with the fork's
// callbacks receiving the WCDB-typed database. The passphrase is accepted; the file is plain SQLite.
package com.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidCipherCompiledStatement;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class OrmLiteCipherSqliteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    protected final CipherConnectionSource connectionSource;

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                         int databaseVersion, String password) {
        this(context, databaseName, password == null ? null : password.getBytes(), null, factory, databaseVersion, null);
    }

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, byte[] password, SQLiteCipherSpec cipher,
                                         SQLiteDatabase.CursorFactory factory, int databaseVersion, DatabaseErrorHandler errorHandler) {
        // The cipher spec and the cursor factory are never used: the framework helper is built
        // with no factory and never receives the key. The fork, by contrast, opens the database
        // through WCDB with them.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, databaseName, null, databaseVersion,
                errorHandler == null ? null : db -> {
                    OrmLiteCipherSqliteOpenHelper.this.connectionSource.dropConnection(db);
                    errorHandler.onCorruption(new SQLiteDatabase(db));
                }) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                OrmLiteCipherSqliteOpenHelper.this.onConfigure(new SQLiteDatabase(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                DatabaseConnection conn = special(db);
                try {
                    OrmLiteCipherSqliteOpenHelper.this.onCreate(new SQLiteDatabase(db), connectionSource);
                } finally {
                    if (conn != null) connectionSource.clearSpecialConnection(conn);
                }
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseConnection conn = special(db);
                try {
                    OrmLiteCipherSqliteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
                } finally {
                    if (conn != null) connectionSource.clearSpecialConnection(conn);
                }
            }
        };
        connectionSource = new CipherConnectionSource(helper);
    }

    /** While the helper opens, ORMLite works on the database being opened (no recursive open). */
    private DatabaseConnection special(android.database.sqlite.SQLiteDatabase db) {
        if (connectionSource.getSpecialConnection(null) != null) return null;
        DatabaseConnection conn = new CipherConnection(db, true, connectionSource.isCancelQueriesEnabled());
        try {
            connectionSource.saveSpecialConnection(conn);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save special connection", e);
        }
        return conn;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public void onConfigure(SQLiteDatabase database) {
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public boolean isOpen() {
        return connectionSource.isOpen("");
    }

    public void close() {
        connectionSource.close();
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }

    /** Connection source whose connections compile AndroidCipherCompiledStatements. */
    public static class CipherConnectionSource extends AndroidConnectionSource {
        private final android.database.sqlite.SQLiteOpenHelper openHelper;
        private final AtomicReference<CipherConnection> connection = new AtomicReference<>();

        CipherConnectionSource(android.database.sqlite.SQLiteOpenHelper openHelper) {
            super(openHelper);
            this.openHelper = openHelper;
        }

        @Override
        public DatabaseConnection getReadOnlyConnection(String tableName) throws SQLException {
            return getReadWriteConnection(tableName);
        }

        /**
         * The connection holds its own reference on the database, so the app closing the database
         * (ImDatabase.getDatabase().close()) leaves work on it running; a database found closed is opened again.
         */
        @Override
        public DatabaseConnection getReadWriteConnection(String tableName) throws SQLException {
            DatabaseConnection saved = getSavedConnection();
            if (saved != null) return saved;
            while (true) {
                CipherConnection conn = connection.get();
                if (conn != null && conn.db.isOpen()) return conn;
                android.database.sqlite.SQLiteDatabase db = openHelper.getWritableDatabase();
                try {
                    db.acquireReference();
                } catch (IllegalStateException closed) {
                    continue;
                }
                CipherConnection opened = new CipherConnection(db, true, isCancelQueriesEnabled());
                if (connection.compareAndSet(conn, opened)) return opened;
                db.releaseReference();
            }
        }

        /** A corrupt database's connection lets it go, so the error handler's close closes it. */
        void dropConnection(android.database.sqlite.SQLiteDatabase db) {
            CipherConnection conn = connection.get();
            if (conn != null && conn.db == db && connection.compareAndSet(conn, null)) db.releaseReference();
        }

        @Override
        public void close() {
            CipherConnection conn = connection.getAndSet(null);
            if (conn != null && conn.db.isOpen()) conn.db.releaseReference();
            super.close();
        }
    }

    static class CipherConnection extends AndroidDatabaseConnection {
        private final android.database.sqlite.SQLiteDatabase db;
        private final boolean cancelQueriesEnabled;

        CipherConnection(android.database.sqlite.SQLiteDatabase db, boolean readWrite, boolean cancelQueriesEnabled) {
            super(db, readWrite, cancelQueriesEnabled);
            this.db = db;
            this.cancelQueriesEnabled = cancelQueriesEnabled;
        }

        @Override
        public CompiledStatement compileStatement(String statement, StatementBuilder.StatementType type, FieldType[] argFieldTypes,
                                                  int resultFlags, boolean cacheStore) {
            return new AndroidCipherCompiledStatement(statement, db, type, cancelQueriesEnabled, cacheStore);
        }
    }
}

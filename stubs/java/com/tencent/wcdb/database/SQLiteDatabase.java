// Stand-in for com.tencent.wcdb.database.SQLiteDatabase (WCDB, served but native-only): the members the app
// calls, carried out by android.database.sqlite.SQLiteDatabase on a plain (unencrypted) SQLite file.
package com.tencent.wcdb.database;

import android.database.CursorWrapper;
import android.util.Printer;

import com.tencent.wcdb.DatabaseErrorHandler;

import java.io.Closeable;
import java.io.File;

public final class SQLiteDatabase implements Closeable {
    /** Cursor factory type of the open calls; the stand-in always uses SQLite's own cursors. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;
    private SQLiteTrace traceCallback;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The android database this stands for. */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, byte[] password, SQLiteCipherSpec cipher,
                                                      CursorFactory factory, DatabaseErrorHandler errorHandler) {
        final SQLiteDatabase[] holder = new SQLiteDatabase[1];
        android.database.sqlite.SQLiteDatabase opened = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
                android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY,
                errorHandler == null ? null : corrupted -> errorHandler.onCorruption(holder[0] != null ? holder[0] : new SQLiteDatabase(corrupted)));
        holder[0] = new SQLiteDatabase(opened);
        return holder[0];
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
        trace(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
        trace(sql);
    }

    public com.tencent.wcdb.Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            // Each argument is bound as its string form, whereas WCDB's rawQuery binds Object
            // arguments by their own type.
            for (int i = 0; i < args.length; i++) args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
        }
        return new AndroidCursor(db.rawQuery(sql, args));
    }

    public void beginTransaction() { db.beginTransaction(); }
    public void setTransactionSuccessful() { db.setTransactionSuccessful(); }
    public void endTransaction() { db.endTransaction(); }
    public boolean inTransaction() { return db.inTransaction(); }
    public boolean isOpen() { return db.isOpen(); }
    public String getPath() { return db.getPath(); }
    public int getVersion() { return db.getVersion(); }
    public void setVersion(int version) { db.setVersion(version); }
    public boolean enableWriteAheadLogging() { return db.enableWriteAheadLogging(); }

    /** Checkpoints run inside SQLite here; the flag is accepted and has no further effect. */
    public void setAsyncCheckpointEnabled(boolean enabled) {
    }

    public void setTraceCallback(SQLiteTrace callback) {
        this.traceCallback = callback;
    }

    public void dump(Printer printer, boolean verbose) {
        printer.println("SQLiteDatabase: " + db.getPath() + (db.isOpen() ? " (open" : " (closed")
                + (db.inTransaction() ? ", in transaction)" : ")"));
    }

    @Override
    public void close() {
        db.close();
    }

    private void trace(String sql) {
        // Only execSQL statements are reported, with type and time both 0; WCDB reports each
        // executed statement with its type and running time.
        if (traceCallback != null) traceCallback.onSQLExecuted(this, sql, 0, 0);
    }

    /** An android cursor seen through WCDB's Cursor type. */
    public static class AndroidCursor extends CursorWrapper implements com.tencent.wcdb.Cursor {
        public AndroidCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}

// Stand-in for com.tencent.wcdb.database.SQLiteQueryBuilder (WCDB, native-only database): builds and runs the
// query with android.database.sqlite.SQLiteQueryBuilder on the wrapped database.
package com.tencent.wcdb.database;

public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setDistinct(boolean distinct) {
        builder.setDistinct(distinct);
    }

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public com.tencent.wcdb.Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                                         String groupBy, String having, String sortOrder, String limit) {
        return new SQLiteDatabase.AndroidCursor(builder.query(db.getAndroidDatabase(), projectionIn, selection, selectionArgs,
                groupBy, having, sortOrder, limit));
    }
}

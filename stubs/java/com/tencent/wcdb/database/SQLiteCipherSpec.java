// Stand-in for com.tencent.wcdb.database.SQLiteCipherSpec (WCDB, served but native-only: its constructor loads
// the native library): the cipher settings the app sets. The SQLiteDatabase stand-in keeps plain SQLite files,
// so they are only carried.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
    public int pageSize;
    public int kdfIteration;
    public int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec setKDFIteration(int kdfIteration) {
        this.kdfIteration = kdfIteration;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        this.sqlCipherVersion = version;
        return this;
    }
}

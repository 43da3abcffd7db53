/*
 * An OrmLite-mapped row of table IMFileStateInfo that records, per file key, the file's name,
 * local path, size, MD5, error code and expiry. Because the file key is the primary id, the table
 * holds at most one row per key.
 */
package com.drarezo.imfile.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored state of a file by its file key.
 */
@DatabaseTable(tableName = "IMFileStateInfo")
public class IMFileStateInfo {
    /**
     * id = true makes the filekey column the primary key; the Java field name differs from the
     * column name. OrmLite builds rows through the implicit no-argument constructor, so adding a
     * constructor with parameters also needs an explicit no-argument one.
     */
    @DatabaseField(id = true, columnName = "filekey")
    public String fileKey;
    @DatabaseField
    public String fileName;
    @DatabaseField
    public String filePath;
    @DatabaseField
    public long fileSize;
    @DatabaseField
    public String md5;
    /**
     * errorCode, fileSize and expiredDay are primitives, so a value never set reads back as 0.
     */
    @DatabaseField
    public int errorCode;
    @DatabaseField
    public long expiredDay;

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpiredDay(long expiredDay) {
        this.expiredDay = expiredDay;
    }
}

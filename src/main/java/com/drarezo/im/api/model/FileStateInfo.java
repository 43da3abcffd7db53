/*
 * Tracks one file transfer as an ORMLite row keyed by taskId. The row holds the file's path and
 * full size, the byte counts dataSize and offset, a transfer state and an error code. A row starts
 * in PREPARATION with both counts at zero, and the setters move the counts and the state as the
 * transfer goes on.
 */
package com.drarezo.im.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The local transfer state of a file of the v4 file server, by task id.
 */
@DatabaseTable(tableName = "FileStateInfo")
public class FileStateInfo {
    public enum TRANS_STATE {
        PREPARATION, TRANSING, PAUSE, DONE, ERROR
    }

    /**
     * taskId is the row id, so each task has at most one row.
     */
    @DatabaseField(columnName = "taskId", id = true)
    private String taskId;
    @DatabaseField(columnName = "filePath")
    private String filePath;
    @DatabaseField(columnName = "fileSize")
    private long fileSize;
    @DatabaseField(columnName = "dataSize")
    private long dataSize;
    @DatabaseField(columnName = "offset")
    private long offset;
    /**
     * ORMLite stores an enum by its constant name by default, so renaming a constant would stop
     * older rows from reading back.
     */
    @DatabaseField(columnName = "transState")
    private TRANS_STATE transState = TRANS_STATE.PREPARATION;
    @DatabaseField(columnName = "error_code")
    private int errorCode;

    /**
     * ORMLite needs this no-arg constructor to build the rows it reads.
     */
    public FileStateInfo() {
    }

    /**
     * A new task starts with dataSize and offset at 0 and state PREPARATION, because the field
     * defaults apply.
     */
    public FileStateInfo(String taskId, String filePath, long fileSize) {
        this.taskId = taskId;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    /**
     * This only replaces the stored count, and nothing checks it against fileSize.
     */
    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public TRANS_STATE getTransState() {
        return transState;
    }

    public void setTransState(TRANS_STATE transState) {
        this.transState = transState;
    }
}

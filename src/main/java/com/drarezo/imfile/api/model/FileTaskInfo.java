/*
 * Mutable record of one file transfer task, exposing each field both publicly and through
 * accessors. It fulfils IMFileTask by answering the request id with taskId, reporting zero for the
 * expiry day, and delegating the real file key to FileTaskKeys with itself as argument.
 */
package com.drarezo.imfile.api.model;

import app.bus.filekey.FileTaskKeys;

public class FileTaskInfo implements IMFileTask {
    public int id;
    public String taskId;
    /**
     * Position reached so far; getProcess divides it by fileSize.
     */
    public long offset;
    public long fileSize;
    public int dataSize;
    public String filePath;
    public String fileName;
    public String md5;
    public String relate_task_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    public String getRealFileKey() {
        return FileTaskKeys.getRealFileKey(this);
    }

    @Override
    public long getExpiredDay() {
        // Fixed at zero for every instance; no field backs it.
        return 0;
    }

    public String getRelate_task_id() {
        return relate_task_id;
    }

    public void setRelate_task_id(String relate_task_id) {
        this.relate_task_id = relate_task_id;
    }

    /**
     * Fraction of the file reached by offset, computed in float: offset 512 of fileSize 2048 gives
     * 0.25. A zero size returns 0 instead of NaN or infinity.
     */
    public float getProcess() {
        return fileSize == 0 ? 0 : (offset * 1f / fileSize);
    }

    @Override
    public String getRequestId() {
        return taskId;
    }
}

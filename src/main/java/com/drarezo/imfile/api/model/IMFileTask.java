/*
 * Read-only contract for a file task's size, path, key, request id, offset and progress.
 */
package com.drarezo.imfile.api.model;

public interface IMFileTask {

    long getExpiredDay();


    long getFileSize();


    String getFilePath();

    String getRealFileKey();

    String getRequestId();


    long getOffset();


    float getProcess();

}

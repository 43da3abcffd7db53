package com.drarezo.imfile.api.request;

/**
 * One transfer asked of the file server; requests with the same id share one task.
 */
public interface IMFileRequest {

    String getId();

    String getFilePath();

    Object getTag();

    void setDoneTimestamp(long doneTimestamp);
}

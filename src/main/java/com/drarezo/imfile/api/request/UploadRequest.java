/*
 * Holds one v4 upload of a local file to a recipient user. The file path doubles as the request
 * id, so uploading the same file to two users gives both requests the same id. needThum starts
 * false and is changed only through setNeedThum.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IUploadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A v4 upload of a local file to a user; its id is the file path.
 */
public class UploadRequest implements ITcpUploadRequest {
    public final String filePath;
    public final String toUid;
    public final Object tag;
    public boolean needThum;
    public long doneTimestamp;
    public final List<IUploadListener> listeners = new ArrayList<>();

    public UploadRequest(String filePath, String toUid, Object tag, IUploadListener listener) {
        this.filePath = filePath;
        this.toUid = toUid;
        this.tag = tag;
        // The listener is added as given, with no null check.
        listeners.add(listener);
    }

    @Override
    public String getId() {
        return filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public String getToUid() {
        return toUid;
    }

    public boolean getNeedThum() {
        return needThum;
    }

    @Override
    public void setNeedThum(boolean needThum) {
        this.needThum = needThum;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public List<IUploadListener> getListeners() {
        return listeners;
    }

    @Override
    public void setDoneTimestamp(long doneTimestamp) {
        this.doneTimestamp = doneTimestamp;
    }
}

/*
 * Holds one v4 download: the task id, which is also the request id, the local target path, a
 * thumbnail flag, a caller tag and the listeners to notify. createThumRequest derives a sibling
 * request for a related thumbnail task that keeps the same path, tag and listeners.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IDownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A v4 download of a task; its id is the task id.
 */
public class DownloadRequest implements ITcpDownloadRequest {
    public final String taskId;
    public final String filePath;
    public final boolean thum;
    public final Object tag;
    public long doneTimestamp;
    /**
     * Filled by copying in the constructor, so later changes to the caller's list do not reach
     * this request.
     */
    public final List<IDownloadListener> listeners = new ArrayList<>();

    public DownloadRequest(String taskId, String filePath, boolean thum, Object tag, List<IDownloadListener> listeners) {
        this.taskId = taskId;
        this.filePath = filePath;
        this.thum = thum;
        this.tag = tag;
        // addAll throws NullPointerException if listeners is null.
        this.listeners.addAll(listeners);
    }

    /**
     * The same request for the task that holds this file's thumbnail.
     */
    public DownloadRequest createThumRequest(String relateTaskId) {
        // Passes this request's own list, which the new constructor copies, so both requests hold
        // separate lists with the same listeners; thum is forced to true.
        return new DownloadRequest(relateTaskId, filePath, true, tag, listeners);
    }

    @Override
    public String getId() {
        return taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public boolean isThum() {
        return thum;
    }

    @Override
    public boolean isThumRequest() {
        // Returns the same value as isThum, in the form ITcpDownloadRequest asks for.
        return thum;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public List<IDownloadListener> getListeners() {
        return listeners;
    }

    @Override
    public void setDoneTimestamp(long doneTimestamp) {
        this.doneTimestamp = doneTimestamp;
    }
}

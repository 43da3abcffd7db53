/*
 * Describes one v5 download keyed by file key, tied to the bucket used to sign access and to a
 * local path that can be replaced after construction. Listeners can be added while a download
 * runs; the copy-on-write list lets them be appended and iterated from different threads without
 * ConcurrentModificationException. Whether it fetches a thumbnail depends only on the key.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.utils.AccessKeyHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A v5 download of a file key into a local path; its id is the file key. A thumbnail's key is
 * the file key, "#" and the thumbnail level.
 */
public class DownloadRequestV5 implements ITcpDownloadRequest {
    public final String filekey;
    public final Bucket bucket;
    public String filePath;
    public final Object tag;
    public long doneTimestamp;
    /**
     * Each add copies the backing array, so a loop over the callbacks sees a snapshot; this suits
     * few adds and many reads.
     */
    public final List<IDownloadListener> listeners = new CopyOnWriteArrayList<>();

    public DownloadRequestV5(String filekey, Bucket bucket, String filePath, Object tag, IDownloadListener listener) {
        this.filekey = filekey;
        this.bucket = bucket;
        this.filePath = filePath;
        this.tag = tag;
        // The first listener is stored as given; CopyOnWriteArrayList accepts null.
        listeners.add(listener);
    }

    @Override
    public String getId() {
        return filekey;
    }

    public String getFilekey() {
        return filekey;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bucket getBucket() {
        return bucket;
    }

    public String getAccessKey(int accessTime) {
        // MD5 over the bucket id, this file key, the access time and the bucket salt, so the same
        // time always gives the same key.
        return AccessKeyHelper.getAccessKey(bucket, filekey, accessTime);
    }

    public void addListener(IDownloadListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isThumRequest() {
        // Any "#" in the key counts: "abc#1" is a thumbnail request and "abc" is not.
        return filekey.contains("#");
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

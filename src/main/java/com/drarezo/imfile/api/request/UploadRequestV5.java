/*
 * Holds one v5 upload of a local file under a file key in a bucket, with the file's MD5 computed
 * once, when the request is built. The file key is the request id and, with the bucket, feeds the
 * access-key signature. needThum starts false and is changed only through setNeedThum.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.utils.AccessKeyHelper;
import com.drarezo.imfile.utils.McFileMD5;

import java.util.ArrayList;
import java.util.List;

/**
 * A v5 upload of a local file under a file key in a bucket; its id is the file key.
 */
public class UploadRequestV5 implements ITcpUploadRequest {
    public final String filePath;
    public final String filekey;
    public final Bucket bucket;
    /**
     * Null when the file cannot be read, and not recomputed if the file changes after the request
     * is built.
     */
    public final String md5;
    public final Object tag;
    public boolean needThum;
    public long doneTimestamp;
    public final List<IUploadListener> listeners = new ArrayList<>();

    public UploadRequestV5(String filePath, String filekey, Bucket bucket, Object tag, IUploadListener listener) {
        this.filePath = filePath;
        this.filekey = filekey;
        this.bucket = bucket;
        // Reads the whole file on the calling thread, so building a request for a large file
        // blocks until hashing ends.
        this.md5 = McFileMD5.fileMd5(filePath);
        this.tag = tag;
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

    public Bucket getBucket() {
        return bucket;
    }

    public String getMd5() {
        return md5;
    }

    public String getAccessKey(int accessTime) {
        // The same signature as the download side: MD5 over bucket id, file key, access time and
        // salt.
        return AccessKeyHelper.getAccessKey(bucket, filekey, accessTime);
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

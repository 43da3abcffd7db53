package com.drarezo.imfile.api.model;

import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;

import java.io.File;

/**
 * State of one v5 transfer; its request id is the file key.
 */
public class FileTaskInfoV5 implements IMFileTask {
    public final IMFileRequest request;
    public String md5;
    public long fileSize;
    public long offset;
    public int dataSize;
    public String realFileKey;
    public long expiredDay;

    public FileTaskInfoV5(IMFileRequest request) {
        this.request = request;
    }

    /**
     * An upload starts knowing its size from the local file; a download learns it from the server.
     */
    public static FileTaskInfoV5 parse(IMFileRequest request) {
        FileTaskInfoV5 info = new FileTaskInfoV5(request);
        if (request instanceof ITcpUploadRequest) {
            info.setFileSize(new File(request.getFilePath()).length());
        }
        return info;
    }

    public IMFileRequest getRequest() {
        return request;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    public String getFilePath() {
        return request.getFilePath();
    }

    @Override
    public String getRequestId() {
        return request.getId();
    }

    /**
     * The key the server holds the bytes under: a thumbnail's own key once known, else the file key.
     */
    @Override
    public String getRealFileKey() {
        return realFileKey != null ? realFileKey : getRequestId();
    }

    public void setRealFileKey(String realFileKey) {
        this.realFileKey = realFileKey;
    }

    @Override
    public long getExpiredDay() {
        return expiredDay;
    }

    public void setExpiredDay(long expiredDay) {
        this.expiredDay = expiredDay;
    }

    @Override
    public float getProcess() {
        return fileSize == 0 ? 0 : offset * 1f / fileSize;
    }
}

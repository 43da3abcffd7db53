package com.drarezo.im.model;

import com.drarezo.im.api.model.IMMessage;

/**
 * The body of a file-like message (file, image, audio, video): which file server keeps it under
 * which key, and what the receiver shows of it.
 */
public class IMElementFile {
    /** Name of the file. */
    public String fName;
    public long fSize;
    /** Name of the transfer protocol that carries the file. */
    public String protocol;
    /** Key of the file on the v4 file server. */
    public String taskId;
    /** Key of the file on the v5 and OSS file servers. */
    public String fileKey;
    public String bucketId;
    public String appId;
    public String _id;
    public String videoTaskId;
    public String videoFileKey;
    /** Name of a video's cover image. */
    public String coverFName;
    public String text;
    public long duration;
    public int width;
    public int height;
    /** When the file server drops the file, in seconds since the epoch (-1: never). */
    public int expiredDay;
    public long shareFileId;
    /** Whether the file sits on the sender's device rather than on a file server. */
    public transient boolean local;

    public IMElementFile() {
    }

    public IMElementFile(boolean local) {
        this.local = local;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public long getFSize() {
        return fSize;
    }

    public void setFSize(long fSize) {
        this.fSize = fSize;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getVideoTaskId() {
        return videoTaskId;
    }

    public void setVideoTaskId(String videoTaskId) {
        this.videoTaskId = videoTaskId;
    }

    public String getVideoFileKey() {
        return videoFileKey;
    }

    public void setVideoFileKey(String videoFileKey) {
        this.videoFileKey = videoFileKey;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getExpiredDay() {
        return expiredDay;
    }

    public void setExpiredDay(int expiredDay) {
        this.expiredDay = expiredDay;
    }

    public long getShareFileId() {
        return shareFileId;
    }

    public void setShareFileId(long shareFileId) {
        this.shareFileId = shareFileId;
    }

    public String toJson() {
        return IMMessage.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}

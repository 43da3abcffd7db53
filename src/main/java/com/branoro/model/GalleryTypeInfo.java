/*
 * Holds one gallery bucket as a plain Serializable bean that is filled through its setters and can
 * be passed whole. It checks no value and keeps no field in step with another.
 */
package com.branoro.model;

import java.io.Serializable;

/**
 * A bucket (folder) of the device's gallery with its picture count and cover.
 */
public class GalleryTypeInfo implements Serializable {

    /**
     * The bucket id is kept as a string and is never parsed. The display name is stored separately
     * and is not derived from it.
     */
    private String bucketId;

    private String bucketDisplayName;

    /**
     * The image id and the data string are stored side by side, and nothing here ties one to the
     * other. Any setter accepts null or any number.
     */
    private int imageId;

    private String data;

    private int count;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

package com.drarezo.muc.api.model;

/**
 * Result of a profile photo upload.
 */
public class UploadPhotoInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}

package com.drarezo.sticker.model;

/** Adds a sticker package to, or removes it from, the user's packages. */
public class PackageRequest {
    public final String packageId;
    public final String appKey;

    public PackageRequest(String packageId, String appKey) {
        this.packageId = packageId;
        this.appKey = appKey;
    }
}

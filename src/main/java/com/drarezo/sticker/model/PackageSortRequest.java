package com.drarezo.sticker.model;

import java.util.List;

/** The user's new package order. */
public class PackageSortRequest {
    public final List<PackageSort> sorts;
    public final String appKey;

    public PackageSortRequest(List<PackageSort> sorts, String appKey) {
        this.sorts = sorts;
        this.appKey = appKey;
    }
}

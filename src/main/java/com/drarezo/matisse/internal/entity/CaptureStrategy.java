package com.drarezo.matisse.internal.entity;

/** Where a photo taken from the picker goes: public Pictures folder or the app's own, shared through authority's FileProvider. */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

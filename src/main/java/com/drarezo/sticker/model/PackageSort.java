package com.drarezo.sticker.model;

/** The place of one package in the user's package order. */
public class PackageSort {
    public final String packageId;
    public final int seq;

    public PackageSort(String packageId, int seq) {
        this.packageId = packageId;
        this.seq = seq;
    }
}

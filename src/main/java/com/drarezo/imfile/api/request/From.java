package com.drarezo.imfile.api.request;

/**
 * The service a file belongs to; each has its own bucket.
 */
public enum From {
    IM,
    MPM,
    MAM,
    IMM,
    MUC,
    CONTACT
}

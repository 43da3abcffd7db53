package com.drarezo.im.api.type;

/**
 * Where a message's file stands on this device.
 */
public enum FileState {
    /** Not fetched yet. */
    PRE,
    PROCESS,
    DONE,
    ERROR,
    /** The server no longer holds it. */
    ERROR_EXPIRE,
    /** Its bucket can't be addressed. */
    ERROR_BUCKET
}

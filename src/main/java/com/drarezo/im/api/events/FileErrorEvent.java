package com.drarezo.im.api.events;

/**
 * A file transfer failed with the file server's error code.
 */
public class FileErrorEvent {
    public final int code;

    public FileErrorEvent(int code) {
        this.code = code;
    }
}

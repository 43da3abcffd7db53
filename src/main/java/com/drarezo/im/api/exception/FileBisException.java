package com.drarezo.im.api.exception;

/**
 * A file message the app's rules refuse (e.g. its file server is not one of the known servers);
 * resId is the message to show.
 */
public class FileBisException extends RuntimeException {
    public final int resId;

    public FileBisException(int resId, String message) {
        super(message);
        this.resId = resId;
    }
}

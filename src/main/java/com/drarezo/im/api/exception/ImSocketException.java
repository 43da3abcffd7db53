package com.drarezo.im.api.exception;

/**
 * A file-server connection was lost.
 */
public class ImSocketException extends RuntimeException {
    public ImSocketException(String message) {
        super(message);
    }
}

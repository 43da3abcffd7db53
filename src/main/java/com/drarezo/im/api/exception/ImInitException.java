package com.drarezo.im.api.exception;

/**
 * The IM core was used before it was given a user.
 */
public class ImInitException extends RuntimeException {
    public ImInitException(String message) {
        super(message);
    }
}

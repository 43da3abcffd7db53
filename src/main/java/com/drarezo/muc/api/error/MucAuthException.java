package com.drarezo.muc.api.error;

/**
 * No MUC login is available.
 */
public class MucAuthException extends RuntimeException {
    public MucAuthException(String message) {
        super(message);
    }
}

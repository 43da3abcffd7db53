package com.drarezo.http.error;

/** A REST reply with code -1: an error nothing is shown for. */
public class IgnoreException extends RuntimeException {

    public IgnoreException() {
        super("ignore");
    }
}

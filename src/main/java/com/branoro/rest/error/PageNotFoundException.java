package com.branoro.rest.error;

/**
 * A page of organisation data could not be fetched; what is shown comes from the local copy.
 */
public class PageNotFoundException extends Exception {
    public PageNotFoundException(Throwable cause) {
        super(cause);
    }
}

package com.drarezo.viewer;

/** A document of a type no viewer opens; the message is the type or extension. */
public class FileNotSupportException extends Exception {

    public FileNotSupportException(String type) {
        super(type);
    }
}

package com.drarezo.mail.mailstore;

/** A folder of an account in the local store. */
public class LocalFolder {
    public final long id;
    public final String name;

    public LocalFolder(long id, String name) {
        this.id = id;
        this.name = name;
    }
}

package com.branoro.map.sdk.rest.result;

import com.google.gson.Gson;

/**
 * A mail account kept for the user.
 */
public class MailConfig {
    public String id;
    public String emailAddr;
    public String emailServer;
    public int serverPort;
    public int useSSL;

    /** The config as JSON, the form the mail client reads it in. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

package com.branoro.map.sdk.rest.result;

/**
 * A mail account kept for the user.
 */
public class MailConfig {
    public String id;
    public String emailAddr;
    public String emailServer;
    public int serverPort;
    public int useSSL;
}

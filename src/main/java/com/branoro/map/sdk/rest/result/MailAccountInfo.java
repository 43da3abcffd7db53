/*
 * Request body that SysRestClient.addEmailConfig posts, filled only through setters. Unlike
 * MailConfig it carries the password and has no id; the SSL switch is an int, not a boolean.
 */
package com.branoro.map.sdk.rest.result;

/**
 * A mail account to keep for the user.
 */
public class MailAccountInfo {
    public String emailAddr;
    public String emailPass;
    public String emailServer;
    public int serverPort;
    public int useSSL;

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public void setEmailPass(String emailPass) {
        this.emailPass = emailPass;
    }

    public void setEmailServer(String emailServer) {
        this.emailServer = emailServer;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setUseSSL(int useSSL) {
        this.useSSL = useSSL;
    }
}

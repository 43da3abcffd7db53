package com.branoro.serviceno.info;

/** The greeting of a service account. */
public class ServiceWelcomeInfo {
    private String replyText;

    public String getReplyText() {
        return replyText;
    }
}

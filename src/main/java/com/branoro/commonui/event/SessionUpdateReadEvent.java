package com.branoro.commonui.event;

/**
 * Asks the session list to mark the session sid as read.
 */
public class SessionUpdateReadEvent {
    private String sid;

    public SessionUpdateReadEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}

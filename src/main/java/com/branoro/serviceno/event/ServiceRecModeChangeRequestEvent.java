package com.branoro.serviceno.event;

/** Asks to change how a service account's messages are received (mode). */
public class ServiceRecModeChangeRequestEvent {
    private final String sid;
    private final int mode;

    public ServiceRecModeChangeRequestEvent(String sid, int mode) {
        this.sid = sid;
        this.mode = mode;
    }

    public String getSid() {
        return sid;
    }

    public int getMode() {
        return mode;
    }
}

package com.branoro.serviceno.event;

/** A service account's chat got a message, read in the open chat when inChat is set. */
public class ServiceInSessionEvent {
    public final String sid;
    public final boolean inChat;

    public ServiceInSessionEvent(String sid) {
        this(sid, false);
    }

    public ServiceInSessionEvent(String sid, boolean inChat) {
        this.sid = sid;
        this.inChat = inChat;
    }
}

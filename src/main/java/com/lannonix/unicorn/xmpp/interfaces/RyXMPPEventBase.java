package com.lannonix.unicorn.xmpp.interfaces;

/**
 * Base of the events the XMPP layer posts on the EventBus; carries the connection it came from.
 */
public class RyXMPPEventBase {

    private RyConnection connection;

    public RyXMPPEventBase(RyConnection connection) {
        this.connection = connection;
    }

    public RyConnection getConnection() {
        return connection;
    }
}

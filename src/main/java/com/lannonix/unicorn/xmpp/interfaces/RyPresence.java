package com.lannonix.unicorn.xmpp.interfaces;

/**
 * The presence of one resource (device) of a contact.
 */
public interface RyPresence {

    enum Mode {
        available, chat, away, xa, dnd
    }

    String getJid();

    String getResource();

    Mode getMode();

    String getStatus();

    int getPriority();

    /** Whether that device's client reports message states (delivered, read). */
    boolean supportMessageState();
}

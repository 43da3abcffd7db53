package com.lannonix.unicorn.xmpp.interfaces;

/**
 * A file being sent to or received from the offline file service.
 */
public interface RyFileSession {

    enum State {
        prepare, transferring, complete, failed
    }

    String getSessionId();

    /** The contact the file is sent to or came from. */
    String getJid();

    String getLocalFile();

    boolean isSend();

    State getState();

    /** How much is done, in percent (0 to 100). */
    float getProgress();

    /** Starts the transfer in the background; events report its progress and end. */
    void start();
}

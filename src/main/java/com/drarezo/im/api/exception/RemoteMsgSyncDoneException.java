package com.drarezo.im.api.exception;

/**
 * Ends a roaming sync: the server has no more messages.
 */
public class RemoteMsgSyncDoneException extends Exception {
    public RemoteMsgSyncDoneException(String message) {
        super(message);
    }
}

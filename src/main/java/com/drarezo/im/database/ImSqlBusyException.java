package com.drarezo.im.database;

/**
 * Reported to the ImOptionListeners when a statement waits for a busy connection pool.
 */
public class ImSqlBusyException extends Exception {
    public ImSqlBusyException(String message) {
        super(message);
    }
}

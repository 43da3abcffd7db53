package com.lannonix.unicorn.xmpp.impl;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyNoticeManager;

/**
 * The notices manager bound in the XMPP module; notices are kept with the messages by
 * RyXMPPMessageManager, so this keeps only the connection and the database it was given.
 */
public class RyXMPPNoticeManager extends RyXMPPBaseObject implements RyNoticeManager {

    private final RyDatabaseHelper databaseHelper;

    public RyXMPPNoticeManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }
}

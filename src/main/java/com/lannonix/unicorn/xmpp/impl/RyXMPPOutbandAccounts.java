package com.lannonix.unicorn.xmpp.impl;

import com.lannonix.unicorn.xmpp.interfaces.RyOutbandAccounts;

/**
 * The out-of-band accounts bound in the XMPP module, on the connection it was given.
 */
public class RyXMPPOutbandAccounts extends RyXMPPBaseObject implements RyOutbandAccounts {

    public RyXMPPOutbandAccounts(RyXMPPConnection connection) {
        super(connection);
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }
}

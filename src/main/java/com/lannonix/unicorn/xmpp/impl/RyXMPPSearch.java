package com.lannonix.unicorn.xmpp.impl;

import com.lannonix.unicorn.xmpp.interfaces.RySearch;

/**
 * The search bound in the XMPP module, on the connection it was given.
 */
public class RyXMPPSearch extends RyXMPPBaseObject implements RySearch {

    public RyXMPPSearch(RyXMPPConnection connection) {
        super(connection);
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }
}

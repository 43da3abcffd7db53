package com.lannonix.unicorn.xmpp.protocol.organization;

public interface OrganizationListener {

    /** The server announced that the organization's groups changed. */
    void groupChanged();
}

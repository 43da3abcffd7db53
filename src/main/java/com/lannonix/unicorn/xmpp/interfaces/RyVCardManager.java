package com.lannonix.unicorn.xmpp.interfaces;

/**
 * The vCards of contacts, kept after they were loaded once.
 */
public interface RyVCardManager {

    /** The contact's vCard (from the cache until loaded); never null. */
    RyVCard getVCard(String jid);

    /** The contact's card in the organization (from the cache until loaded); never null. */
    RyOrgVCard getOrgVCard(String jid);
}

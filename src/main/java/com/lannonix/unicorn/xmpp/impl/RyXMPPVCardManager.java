/*
 * Caches one RyXMPPVCard and one RyXMPPOrgVCard per bare jid, each created lazily on first
 * request. The resource is stripped, so every device of a contact shares the same objects. Both
 * getters are synchronized, so concurrent first requests for a jid get one object.
 */
package com.lannonix.unicorn.xmpp.impl;

import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyOrgVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One vCard object and one organization card per contact, made on first use.
 */
public class RyXMPPVCardManager extends RyXMPPBaseObject implements RyVCardManager {

    private final RyDatabaseHelper databaseHelper;
    /**
     * Keyed by bare jid; entries are never removed, not even on disconnect.
     */
    private final Map<String, RyXMPPVCard> vCards = new ConcurrentHashMap<String, RyXMPPVCard>();
    private final Map<String, RyXMPPOrgVCard> orgVCards = new ConcurrentHashMap<String, RyXMPPOrgVCard>();

    public RyXMPPVCardManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    @Override
    public synchronized RyVCard getVCard(String jid) {
        String bare = XMPPUtils.parseBareAddress(jid);
        RyXMPPVCard vCard = vCards.get(bare);
        if (vCard == null) {
            vCard = new RyXMPPVCard(connection, databaseHelper, bare);
            vCards.put(bare, vCard);
        }
        return vCard;
    }

    @Override
    public synchronized RyOrgVCard getOrgVCard(String jid) {
        String bare = XMPPUtils.parseBareAddress(jid);
        RyXMPPOrgVCard vCard = orgVCards.get(bare);
        if (vCard == null) {
            // Creating an org card reads its database cache in its constructor, while this lock is
            // held.
            vCard = new RyXMPPOrgVCard(connection, databaseHelper, bare);
            orgVCards.put(bare, vCard);
        }
        return vCard;
    }
}

/*
 * Resolves display data for a jid by asking the other managers in a fixed order, with no caching
 * of its own. getType decides the kind first, and getNickName branches on it before falling back
 * through the contact sources. The detail getters prefer the organization entry and use the vCard
 * otherwise. The onEvent handlers turn changes on this same connection into RyEventPropertyChange
 * events announcing that the values here may have changed.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.text.TextUtils;

import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import java.util.Collection;

/**
 * Answers what to show for a jid. A jid without a node (a service) is a customer service; a known
 * discussion or group chat is one; anything else is a contact, named by its organization entry
 * (when preferred), its roster name, its vCard, or its node, in that order. Details come from the
 * organization, else from the vCard.
 */
public class RyXMPPJidProperty extends RyXMPPBaseObject implements RyJidProperty {

    private final Configuration configuration;
    private final RyDatabaseHelper databaseHelper;
    private final RyVCardManager vCardManager;
    private final RyContactManager contactManager;
    private final RyDiscussionManager discussionManager;
    private final RyGroupChatManager groupChatManager;
    private final RyOrganization organization;

    public RyXMPPJidProperty(Configuration configuration, RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyVCardManager vCardManager,
                             RyContactManager contactManager, RyDiscussionManager discussionManager, RyGroupChatManager groupChatManager, RyOrganization organization) {
        super(connection);
        this.configuration = configuration;
        this.databaseHelper = databaseHelper;
        this.vCardManager = vCardManager;
        this.contactManager = contactManager;
        this.discussionManager = discussionManager;
        this.groupChatManager = groupChatManager;
        this.organization = organization;
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    public void onEvent(RyVCard.RyEventXMPPVCardLoaded event) {
        // Each handler compares connections by identity and ignores events from any other
        // connection.
        if (event.getConnection() == connection) {
            // Carries the vCard's jid; the contact-result and organization handlers below pass
            // null instead of a jid.
            postEvent(new RyEventPropertyChange(connection, event.getVCard().getJid(), true, true, false, true, false));
        }
    }

    public void onEvent(RyContactManager.RyEventXMPPContactResult event) {
        if (event.getConnection() == connection) {
            postEvent(new RyEventPropertyChange(connection, null, false, true, true, false, false));
        }
    }

    public void onEvent(RyOrganization.RyEventXMPPOrganizationChanged event) {
        if (event.getConnection() == connection) {
            postEvent(new RyEventPropertyChange(connection, null, false, true, true, true, true));
        }
    }

    public void onEvent(RyDiscussion.RyEventXMPPDiscussionSubjectChanged event) {
        if (event.getConnection() == connection) {
            postEvent(new RyEventPropertyChange(connection, event.getJid(), false, true, false, false, false));
        }
    }

    public void onEvent(RyGroupChat.RyEventXMPPGroupChatConfigChanged event) {
        if (event.getConnection() == connection) {
            postEvent(new RyEventPropertyChange(connection, event.getJid(), false, true, false, false, false));
        }
    }

    @Override
    public Type getType(String jid) {
        String bare = XMPPUtils.parseBareAddress(jid);
        // A bare jid with no node part, such as "host" without "@", counts as a service; the
        // non-empty test keeps an empty bare address out. It is checked first, so a service jid is
        // never looked up as a discussion or group chat.
        if (TextUtils.isEmpty(XMPPUtils.parseName(bare)) && !TextUtils.isEmpty(bare)) {
            return Type.customerService;
        } else if (discussionManager.getDiscussion(bare) != null) {
            return Type.discuss;
        } else if (groupChatManager.getGroupChat(bare) != null) {
            return Type.groupchat;
        }
        return Type.contact;
    }

    /** The person's entry in the organization, null if it has none. */
    private RyOrganizationNode orgNode(String jid) {
        Collection<RyOrganizationNode> nodes = organization.getNodeByJid(XMPPUtils.parseBareAddress(jid));
        // A jid with several organization entries uses whichever node the collection yields first.
        return nodes.isEmpty() ? null : nodes.iterator().next();
    }

    @Override
    public String getNickName(String jid) {
        String bare = XMPPUtils.parseBareAddress(jid);
        // customerService and contact fall through to the chain below; a service jid with no other
        // name ends at the bare jid, since it has no node.
        switch (getType(bare)) {
            case discuss: {
                RyDiscussion discussion = discussionManager.getDiscussion(bare);
                // An empty subject falls back to the configured default discussion name.
                return TextUtils.isEmpty(discussion.getSubject()) ? configuration.getDefaultDiscussName() : discussion.getSubject();
            }
            case groupchat:
                return groupChatManager.getGroupChat(bare).getName();
            default:
                break;
        }
        // The organization name is consulted only when the preference is on, and then ahead of the
        // roster name.
        if (configuration.isPreferenceShowOrgName()) {
            RyOrganizationNode node = orgNode(bare);
            if (node != null && !TextUtils.isEmpty(node.getName())) {
                return node.getName();
            }
        }
        RyContactEntry entry = contactManager.getEntry(bare);
        if (entry != null && !TextUtils.isEmpty(entry.getName())) {
            return entry.getName();
        }
        RyVCard vCard = vCardManager.getVCard(bare);
        if (!TextUtils.isEmpty(vCard.getNickName())) {
            return vCard.getNickName();
        }
        if (!TextUtils.isEmpty(vCard.getName())) {
            return vCard.getName();
        }
        // Last resort is the node part, so "user@host" gives "user"; with no node the bare jid
        // itself is returned.
        String name = XMPPUtils.parseName(bare);
        return TextUtils.isEmpty(name) ? bare : name;
    }

    @Override
    public String getEmail(String jid) {
        RyOrganizationNode node = orgNode(jid);
        // The organization value wins only when non-empty; otherwise the vCard's email is
        // returned.
        return node != null && !TextUtils.isEmpty(node.getEMail()) ? node.getEMail() : vCardManager.getVCard(jid).getEmail();
    }

    @Override
    public String getPhone(String jid) {
        RyOrganizationNode node = orgNode(jid);
        return node != null && !TextUtils.isEmpty(node.getPhone()) ? node.getPhone() : vCardManager.getVCard(jid).getPhone(true);
    }

    @Override
    public String getMobile(String jid) {
        RyOrganizationNode node = orgNode(jid);
        return node != null && !TextUtils.isEmpty(node.getMobile()) ? node.getMobile() : vCardManager.getVCard(jid).getMobile();
    }

    @Override
    public String getPosition(String jid) {
        RyOrganizationNode node = orgNode(jid);
        // Position comes only from the organization; there is no vCard fallback.
        return node != null ? node.getPosition() : null;
    }

    @Override
    public String getGroup(String jid) {
        RyOrganizationNode node = orgNode(jid);
        if (node == null) {
            // Without an organization entry the vCard's organization unit is returned instead of a
            // path.
            return vCardManager.getVCard(jid).getOrganizationUnit();
        }
        StringBuilder path = new StringBuilder();
        // Walks up from the node's parent, prepending each non-empty name, and leaves out the
        // node's own name. With parents Sales, then East, then Company, the path grows to "Sales",
        // then "East_Sales", then "Company_East_Sales". A node with no parent gives "".
        for (RyOrganizationNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if (!TextUtils.isEmpty(parent.getName())) {
                path.insert(0, path.length() == 0 ? parent.getName() : parent.getName() + "_");
            }
        }
        return path.toString();
    }
}

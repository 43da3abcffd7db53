/*
 * Tracks contacts' presences in a two-level map keyed by bare jid, then resource, fed by a
 * listener that afterConnected registers for every Presence packet. processPresence posts
 * RyEventXMPPSubscribe for subscription requests. For available and unavailable packets it stores
 * or removes the device's entry and posts RyEventXMPPPresence; other types are ignored. The map is
 * cleared on connect and disconnect, so it reflects only the current session. The user's own mode
 * and status live in lastMode and lastStatus and are resent whenever they or the always-priority
 * setting change.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.text.TextUtils;

import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Keeps the presences the server reports, per contact and device, and sends the user's own.
 * A subscription request is posted as RyEventXMPPSubscribe, every other change as
 * RyEventXMPPPresence. With "always priority" the user's presence carries the highest priority, so
 * messages to the bare jid come to this device.
 */
public class RyXMPPPresenceManager extends RyXMPPBaseObject implements RyPresenceManager {

    /**
     * Config key in the database; a nonzero value means always priority.
     */
    private static final String CONFIG_ALWAYS_PRIORITY = "presence_always_priority";
    /** A device whose presence carries an element of this namespace reports message states. */
    private static final String MESSAGE_STATE = "urn:xmpp:rooyee:message:state:v1";

    /** bare jid -> resource -> presence */
    private final Map<String, Map<String, RyXMPPPresence>> presences = new ConcurrentHashMap<String, Map<String, RyXMPPPresence>>();
    private final RyDatabaseHelper databaseHelper;
    /**
     * The user's own last mode and status, reused by sendOwnPresence and probePresence so each
     * connect resends the presence last chosen; lastStatus starts null.
     */
    private Presence.Mode lastMode = Presence.Mode.available;
    private String lastStatus;

    public RyXMPPPresenceManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
        // Runs the connect setup at once when the connection is already up, so a manager made on a
        // live connection still registers its listener and sends the user's presence.
        if (connection.isConnected()) {
            afterConnected(false);
        }
    }

    /**
     * Immutable snapshot of one device's presence; each available packet replaces the device's
     * entry with a new one.
     */
    static class RyXMPPPresence implements RyPresence {

        private final String jid;
        private final String resource;
        private final Mode mode;
        private final String status;
        private final int priority;
        private final boolean messageState;

        RyXMPPPresence(String jid, String resource, Mode mode, String status, int priority, boolean messageState) {
            this.jid = jid;
            this.resource = resource;
            this.mode = mode;
            this.status = status;
            this.priority = priority;
            this.messageState = messageState;
        }

        @Override
        public String getJid() {
            return jid;
        }

        @Override
        public String getResource() {
            return resource;
        }

        @Override
        public Mode getMode() {
            return mode;
        }

        @Override
        public String getStatus() {
            return status;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean supportMessageState() {
            return messageState;
        }
    }

    @Override
    protected void afterConnected(boolean reconnect) {
        // Drops presences of any earlier session before the server reports the current ones.
        presences.clear();
        addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                processPresence((Presence) packet);
            }
        }, new PacketTypeFilter(Presence.class));
        // A failed send is only logged, so connecting goes on with the listener already
        // registered.
        try {
            sendOwnPresence();
        } catch (RyXMPPException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
        presences.clear();
    }

    private void processPresence(Presence presence) {
        String jid = XMPPUtils.parseBareAddress(presence.getFrom());
        String resource = XMPPUtils.parseResource(presence.getFrom());
        switch (presence.getType()) {
            case subscribe:
                // A subscription request is posted, not stored, together with XMPPUtils.parseName
                // of the bare jid.
                postEvent(new RyEventXMPPSubscribe(connection, jid, XMPPUtils.parseName(jid)));
                break;
            case available: {
                Map<String, RyXMPPPresence> devices = presences.get(jid);
                if (devices == null) {
                    // Inner maps are concurrent like the outer one, because getPresences copies
                    // their values while packets may be updating them.
                    devices = new ConcurrentHashMap<String, RyXMPPPresence>();
                    presences.put(jid, devices);
                }
                RyXMPPPresence p = new RyXMPPPresence(jid, resource, modeOf(presence.getMode()), presence.getStatus(),
                        presence.getPriority(), presence.getExtension(MESSAGE_STATE) != null);
                devices.put(resource, p);
                postEvent(new RyEventXMPPPresence(connection, jid, p));
                break;
            }
            case unavailable: {
                Map<String, RyXMPPPresence> devices = presences.get(jid);
                if (devices != null) {
                    devices.remove(resource);
                    // A contact with no devices left is removed entirely, which is what turns
                    // isOnline false.
                    if (devices.isEmpty()) {
                        presences.remove(jid);
                    }
                }
                // The event carries the best remaining device, or null when the last one went
                // offline.
                postEvent(new RyEventXMPPPresence(connection, jid, getPresence(jid)));
                break;
            }
            default:
                break;
        }
    }

    private static RyPresence.Mode modeOf(Presence.Mode mode) {
        // A presence with no mode is plain available.
        if (mode == null) {
            return RyPresence.Mode.available;
        }
        switch (mode) {
            case chat:
                return RyPresence.Mode.chat;
            case away:
                return RyPresence.Mode.away;
            case xa:
                return RyPresence.Mode.xa;
            case dnd:
                return RyPresence.Mode.dnd;
            default:
                return RyPresence.Mode.available;
        }
    }

    /**
     * Reverse of the mapping above; available and any other mode become Presence.Mode.available.
     */
    private static Presence.Mode modeOf(RyPresence.Mode mode) {
        switch (mode) {
            case chat:
                return Presence.Mode.chat;
            case away:
                return Presence.Mode.away;
            case xa:
                return Presence.Mode.xa;
            case dnd:
                return Presence.Mode.dnd;
            default:
                return Presence.Mode.available;
        }
    }

    private void sendOwnPresence() throws RyXMPPException {
        // Priority is 128 with always priority, otherwise 0. Example: after changePresence(away,
        // "busy") with the setting on, the packet is available, mode away, status "busy", priority
        // 128.
        Presence presence = new Presence(Presence.Type.available, lastStatus, isAlwaysPriority() ? 128 : 0, lastMode);
        sendPacket(presence);
    }

    @Override
    public Collection<RyPresence> getPresences(String jid) {
        // Accepts a full or bare jid and returns a new list on each call, which is empty when the
        // contact is offline.
        Map<String, RyXMPPPresence> devices = presences.get(XMPPUtils.parseBareAddress(jid));
        return devices == null ? new ArrayList<RyPresence>() : new ArrayList<RyPresence>(devices.values());
    }

    /** The presence of the contact's device with the highest priority; null when it is offline. */
    @Override
    public RyPresence getPresence(String jid) {
        // Only a strictly higher priority replaces the current best, so on a tie the device met
        // first in map iteration wins. Example: devices at priorities 0 and 128 give the 128 one.
        RyPresence best = null;
        for (RyPresence p : getPresences(jid)) {
            if (best == null || p.getPriority() > best.getPriority()) {
                best = p;
            }
        }
        return best;
    }

    @Override
    public boolean isOnline(String jid) {
        // A null or empty jid counts as offline; otherwise online means at least one device entry.
        return !TextUtils.isEmpty(jid) && presences.containsKey(XMPPUtils.parseBareAddress(jid));
    }

    @Override
    public List<String> getResources(String jid) {
        List<String> resources = new ArrayList<String>();
        for (RyPresence p : getPresences(jid)) {
            resources.add(p.getResource());
        }
        return resources;
    }

    @Override
    public boolean isAlwaysPriority() {
        // A missing setting defaults to 0, which means off.
        return RyXMPPConfig.getIntegerValue(databaseHelper, CONFIG_ALWAYS_PRIORITY, 0) != 0;
    }

    @Override
    public void setAlwaysPriority(boolean alwaysPriority) throws RyXMPPException {
        // The setting is stored first so sendOwnPresence reads the new value; if the send throws,
        // the setting stays saved and no event is posted.
        RyXMPPConfig.setIntegerValue(databaseHelper, CONFIG_ALWAYS_PRIORITY, alwaysPriority ? 1 : 0);
        sendOwnPresence();
        postEvent(new RyEventXMPPAlwaysPriority(connection, alwaysPriority));
    }

    @Override
    public void changePresence(RyPresence.Mode mode, String status) throws RyXMPPException {
        // State is updated before sending, so even after a failed send the new mode and status are
        // used on the next connect.
        lastMode = modeOf(mode);
        lastStatus = status;
        sendOwnPresence();
    }

    /** Sends the user's presence to the jid, which answers with its own. */
    @Override
    public void probePresence(String jid) throws RyXMPPException {
        // Same packet as sendOwnPresence, but addressed to the one jid.
        Presence presence = new Presence(Presence.Type.available, lastStatus, isAlwaysPriority() ? 128 : 0, lastMode);
        presence.setTo(jid);
        sendPacket(presence);
    }
}

/*
 * Keeps the user's contact list and its groups in memory, filled first from the "roster" table and
 * then from the server's roster once connected. Every change Smack reports, and every fetch, runs
 * rebuild, which refills the entries, regroups them, rewrites the table and posts a result event.
 * Both maps are guarded by the entries lock, and group membership is worked out from each entry's
 * group names rather than stored. Renaming, moving, adding or removing goes to the server through
 * Smack and reaches the local copy only through a later rebuild, while newGroup also adds to the
 * local groups at once.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactGroup;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * The user's roster (contacts and their groups) on Smack's Roster, mirrored into the "roster"
 * table so it can be shown before the server answers. With isShowInRosterBeforeAgree, contacts
 * the user asked but who did not agree yet are listed too.
 */
public class RyXMPPContactManager extends RyXMPPBaseObject implements RyContactManager {

    private final RyDatabaseHelper databaseHelper;
    private final RyPresenceManager presenceManager;
    private final Configuration configuration;
    /**
     * Keyed by bare jid; the LinkedHashMap keeps table row order or Smack's order. It is also the
     * lock for groups and for every read below.
     */
    private final Map<String, RyXMPPContactEntry> entries = new LinkedHashMap<String, RyXMPPContactEntry>();
    /**
     * Keyed by group name, with "" for the unfiled group.
     */
    private final Map<String, RyXMPPContactGroup> groups = new LinkedHashMap<String, RyXMPPContactGroup>();

    public RyXMPPContactManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyPresenceManager presenceManager, Configuration configuration) {
        super(connection);
        this.databaseHelper = databaseHelper;
        this.presenceManager = presenceManager;
        this.configuration = configuration;
        // The cached table is read first, so contacts are listed while offline; when the
        // connection is already up, the roster is hooked up here as well.
        loadFromDB();
        if (connection.isConnected()) {
            afterConnected(false);
        }
    }

    /**
     * An immutable snapshot of one contact; subscription is true only for a mutual (both)
     * subscription when built from Smack, or the stored 0/1 flag when read from the table.
     */
    static class RyXMPPContactEntry implements RyContactEntry {

        private final String jid;
        private final String name;
        private final boolean subscription;
        private final List<String> groupNames;

        RyXMPPContactEntry(String jid, String name, boolean subscription, List<String> groupNames) {
            this.jid = jid;
            this.name = name;
            this.subscription = subscription;
            this.groupNames = groupNames;
        }

        @Override
        public String getJid() {
            return jid;
        }

        @Override
        public String getName() {
            // A blank roster name falls back to the jid's local part, e.g. "alice@host" shows as
            // "alice".
            return TextUtils.isEmpty(name) ? XMPPUtils.parseName(jid) : name;
        }

        @Override
        public boolean isSubscription() {
            return subscription;
        }

        @Override
        public Collection<String> getGroupNames() {
            return Collections.unmodifiableList(groupNames);
        }
    }

    /**
     * Inner so it can read entries: membership is worked out on each call from the entries' group
     * names, never stored.
     */
    class RyXMPPContactGroup implements RyContactGroup {

        private final String name;
        private final GroupType type;

        RyXMPPContactGroup(String name, GroupType type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public GroupType getType() {
            return type;
        }

        @Override
        public Collection<RyContactEntry> getEntries() {
            List<RyContactEntry> result = new ArrayList<RyContactEntry>();
            synchronized (entries) {
                for (RyXMPPContactEntry entry : entries.values()) {
                    // The unfiled group takes contacts with no group names; a normal group takes
                    // those listing its name, so one contact can appear in several groups.
                    if (type == GroupType.unfiled ? entry.groupNames.isEmpty() : entry.groupNames.contains(name)) {
                        result.add(entry);
                    }
                }
            }
            return result;
        }
    }

    @Override
    protected void afterConnected(boolean reconnect) {
        Roster roster = roster();
        // Manual mode stops Smack from answering subscription requests itself, leaving the app to
        // call subscribed or unSubscribed.
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        roster.addRosterListener(new RosterListener() {
            @Override
            public void entriesAdded(Collection<String> addresses) {
                rebuild();
            }

            @Override
            public void entriesUpdated(Collection<String> addresses) {
                rebuild();
            }

            @Override
            public void entriesDeleted(Collection<String> addresses) {
                rebuild();
            }

            @Override
            public void presenceChanged(Presence presence) {
            }
        });
        // The first fetch runs as a submitted task rather than on the caller's thread; a failure
        // is only printed.
        connection.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                } catch (RyXMPPException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    private Roster roster() {
        return getXMPPConnection().getRoster();
    }

    private void loadFromDB() {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        // When the helper gives no database, nothing is loaded and both maps stay empty.
        if (db == null) {
            return;
        }
        Cursor cursor = db.query("roster", new String[]{"jid", "name", "subscription", "groups"}, null, null, null, null, null);
        synchronized (entries) {
            try {
                while (cursor.moveToNext()) {
                    List<String> names = new ArrayList<String>();
                    // The groups column holds names joined with ','; an empty value means the
                    // contact is unfiled.
                    if (!TextUtils.isEmpty(cursor.getString(3))) {
                        Collections.addAll(names, cursor.getString(3).split(","));
                    }
                    entries.put(cursor.getString(0), new RyXMPPContactEntry(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0, names));
                }
            } finally {
                cursor.close();
            }
            rebuildGroups();
        }
    }

    /** Reads the roster again from Smack, saves it and tells listeners. */
    private void rebuild() {
        Roster roster = roster();
        synchronized (entries) {
            entries.clear();
            for (RosterEntry entry : roster.getEntries()) {
                // A contact is kept when both sides see each other, or, with
                // isShowInRosterBeforeAgree, when the user's request is pending or only the user
                // sees them; e.g. type "from" with no pending request is always dropped.
                boolean both = entry.getType() == RosterPacket.ItemType.both;
                boolean asked = entry.getStatus() == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING || entry.getType() == RosterPacket.ItemType.to;
                if (!both && !(asked && configuration.isShowInRosterBeforeAgree())) {
                    continue;
                }
                List<String> names = new ArrayList<String>();
                for (RosterGroup group : entry.getGroups()) {
                    names.add(group.getName());
                }
                // Keyed by bare address; subscription stays false for contacts kept while still
                // pending.
                entries.put(XMPPUtils.parseBareAddress(entry.getUser()), new RyXMPPContactEntry(XMPPUtils.parseBareAddress(entry.getUser()), entry.getName(), both, names));
            }
            rebuildGroups();
            // Regrouping and rewriting the table happen inside the lock, so readers never see
            // entries and groups out of step.
            saveToDB();
        }
        // Posted after the lock is released.
        postEvent(new RyEventXMPPContactResult(connection, this));
    }

    private void rebuildGroups() {
        // Groups come only from entries, so a group made by newGroup with no members disappears
        // here; the unfiled group is always first, then names in order of first use.
        groups.clear();
        groups.put("", new RyXMPPContactGroup("", RyContactGroup.GroupType.unfiled));
        for (RyXMPPContactEntry entry : entries.values()) {
            for (String name : entry.groupNames) {
                if (!groups.containsKey(name)) {
                    groups.put(name, new RyXMPPContactGroup(name, RyContactGroup.GroupType.normal));
                }
            }
        }
    }

    private void saveToDB() {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (db == null) {
            return;
        }
        // Delete and reinsert run in one transaction, so a failure leaves the previous rows in
        // place.
        db.beginTransaction();
        try {
            db.delete("roster", null, null);
            for (RyXMPPContactEntry entry : entries.values()) {
                ContentValues values = new ContentValues();
                values.put("jid", entry.jid);
                values.put("name", entry.name);
                values.put("subscription", entry.subscription ? 1 : 0);
                values.put("groups", TextUtils.join(",", entry.groupNames));
                db.replace("roster", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void fetch() throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }
        // reload asks the server for the roster; rebuild then reads what Smack holds, and the
        // listener rebuilds again when Smack reports changes.
        roster().reload();
        rebuild();
    }

    @Override
    public Collection<RyContactEntry> getEntries() {
        synchronized (entries) {
            // A copy, so callers can iterate without holding the lock.
            return new ArrayList<RyContactEntry>(entries.values());
        }
    }

    /** Contacts whose name or jid contains the keyword, at most maxcandidateCount of them. */
    @Override
    public List<RyContactEntry> searchEntries(String keyword, int maxcandidateCount) throws RyXMPPException {
        List<RyContactEntry> result = new ArrayList<RyContactEntry>();
        // Case-insensitive; a null or empty keyword matches everyone up to the limit, and a limit
        // of 0 or less gives an empty list.
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (RyContactEntry entry : getEntries()) {
            if (result.size() >= maxcandidateCount) {
                break;
            }
            if (entry.getJid().toLowerCase().contains(key) || entry.getName().toLowerCase().contains(key)) {
                result.add(entry);
            }
        }
        return result;
    }

    @Override
    public RyContactEntry getEntry(String jid) {
        synchronized (entries) {
            // Any resource is dropped first, so "a@b/phone" finds the entry for "a@b".
            return entries.get(XMPPUtils.parseBareAddress(jid));
        }
    }

    @Override
    public int getEntryCount() {
        synchronized (entries) {
            return entries.size();
        }
    }

    @Override
    public Collection<RyContactGroup> getGroups() {
        synchronized (entries) {
            return new ArrayList<RyContactGroup>(groups.values());
        }
    }

    @Override
    public RyContactGroup getGroup(RyContactGroup.GroupType type) {
        synchronized (entries) {
            // Returns the first group of that type in map order, so for normal it is the earliest
            // one added.
            for (RyXMPPContactGroup group : groups.values()) {
                if (group.type == type) {
                    return group;
                }
            }
        }
        return null;
    }

    @Override
    public RyContactGroup getGroup(String name) {
        synchronized (entries) {
            return groups.get(name);
        }
    }

    @Override
    public int getGroupCount() {
        synchronized (entries) {
            return groups.size();
        }
    }

    @Override
    public RyContactGroup newGroup(String name) {
        RyXMPPContactGroup group;
        synchronized (entries) {
            // The local group is added even while offline, and the event is posted whether or not
            // the group already existed.
            group = groups.get(name);
            if (group == null) {
                group = new RyXMPPContactGroup(name, RyContactGroup.GroupType.normal);
                groups.put(name, group);
            }
        }
        if (connection.isConnected() && roster().getGroup(name) == null) {
            roster().createGroup(name);
        }
        postEvent(new RyEventXMPPContactGroupNew(connection, group));
        return group;
    }

    private void sendPresence(String jid, Presence.Type type) throws RyXMPPException {
        // A subscribed presence lets the contact see the user's presence; unsubscribed refuses a
        // request or withdraws that permission.
        Presence presence = new Presence(type);
        presence.setTo(jid);
        sendPacket(presence);
    }

    @Override
    public void unSubscribed(String jid) throws RyXMPPException {
        sendPresence(jid, Presence.Type.unsubscribed);
    }

    @Override
    public void subscribed(String jid) throws RyXMPPException {
        sendPresence(jid, Presence.Type.subscribed);
    }

    /** Adds the jid to the roster and asks to see its presence. */
    @Override
    public void addRoster(String jid) throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }
        try {
            // The nickname is the jid's local part and no group is given, so the contact starts
            // unfiled.
            roster().createEntry(jid, XMPPUtils.parseName(jid), null);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
    }

    private RosterEntry rosterEntry(String jid) throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }
        // Requires a live connection and an existing entry, looked up by bare address.
        RosterEntry entry = roster().getEntry(XMPPUtils.parseBareAddress(jid));
        if (entry == null) {
            throw new RyXMPPException("no roster entry " + jid);
        }
        return entry;
    }

    @Override
    public void changeName(String jid, String name) throws RyXMPPException {
        // Only the server roster changes here; the local entry picks up the name on a later
        // rebuild.
        rosterEntry(jid).setName(name);
    }

    @Override
    public void changeGroupName(RyContactGroup group, String name) throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }
        RosterGroup rosterGroup = roster().getGroup(group.getName());
        // A group unknown to Smack is silently skipped, and the local group keeps its old name
        // until a later rebuild.
        if (rosterGroup != null) {
            rosterGroup.setName(name);
        }
    }

    /** Moves the contact out of its groups into the given one (none for the unfiled group). */
    @Override
    public void moveToGroup(RyContactEntry entry, RyContactGroup group) throws RyXMPPException {
        RosterEntry rosterEntry = rosterEntry(entry.getJid());
        try {
            // Iterates over a copy because removing the entry changes the group list being read.
            for (RosterGroup old : new ArrayList<RosterGroup>(rosterEntry.getGroups())) {
                old.removeEntry(rosterEntry);
            }
            // For the unfiled or any other non-normal type the contact is left in no group; a
            // missing target group is created first.
            if (group.getType() == RyContactGroup.GroupType.normal) {
                RosterGroup target = roster().getGroup(group.getName());
                if (target == null) {
                    target = roster().createGroup(group.getName());
                }
                target.addEntry(rosterEntry);
            }
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
    }

    /** Removes the contact; with notify, the contact is also told it may no longer see the user. */
    @Override
    public void removeRoster(String jid, boolean notify) throws RyXMPPException {
        RosterEntry entry = rosterEntry(jid);
        try {
            // The server removal comes first; the unsubscribed notice goes out only after it
            // succeeds.
            roster().removeEntry(entry);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
        if (notify) {
            unSubscribed(jid);
        }
        // Looked up after the removal, so the event is posted only if the local list still holds
        // the contact at this point.
        RyContactEntry removed = getEntry(jid);
        if (removed != null) {
            postEvent(new RyEventXMPPContactEntryRemove(connection, removed));
        }
    }
}

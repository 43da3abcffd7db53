/*
 * Represents one discussion on the discussion service, with the connection's presence in it and
 * its member list. The user is "in" the discussion after login, which sends an available presence
 * to the discussion jid with the user's jid as resource. Login happens on a worker task when the
 * object is built on a live connection and again after each connect, and online is cleared on
 * disconnect. Member lists and changes go through DiscussionIQMember queries to the discussion
 * jid, where the affiliation "member" adds a user and "none" removes one. Subject changes are also
 * written to the local "discussion" table and announced with an event.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionIQMember;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionItem;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.DataForm;

/**
 * A discussion of the discussion service. The user is in it on a connection after login (a
 * presence to the discussion); members are asked and changed with the discussion query.
 */
public class RyXMPPDiscussion extends RyXMPPBaseObject implements RyDiscussion {

    /**
     * Owner of the discussion list; quit asks it to drop this discussion once the service has let
     * the user go.
     */
    private final RyXMPPDiscussionManager manager;
    private final RyDatabaseHelper databaseHelper;
    private final String jid;
    private String subject;
    /**
     * Set by login and cleared by quit and disconnect; isOnline also checks the connection,
     * because the flag alone can be stale.
     */
    private boolean online;

    public RyXMPPDiscussion(RyXMPPConnection connection, RyXMPPDiscussionManager manager, RyDatabaseHelper databaseHelper, String jid, String subject, final String[] invites) {
        super(connection);
        this.manager = manager;
        this.databaseHelper = databaseHelper;
        this.jid = jid;
        this.subject = subject;
        // On a connection that is already live, joining and inviting run on the connection's task
        // executor rather than the caller's thread; the invite follows the login in the same task,
        // so a failed login also skips the invites.
        if (connection.isConnected()) {
            connection.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        login();
                        invite(invites);
                    } catch (RyXMPPException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each new connection needs a fresh presence, so login is repeated after every connect,
     * including reconnects.
     */
    @Override
    protected void afterConnected(boolean reconnect) {
        connection.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    login();
                } catch (RyXMPPException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
        online = false;
    }

    @Override
    public String getJid() {
        return jid;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public Collection<String> getMembers() throws RyXMPPException {
        // Asks the service for the affiliation list; a reply of another type gives an empty
        // collection.
        DiscussionIQMember request = new DiscussionIQMember();
        request.setTo(jid);
        request.setType(IQ.Type.GET);
        Packet reply = getReply(request);
        Collection<String> members = new ArrayList<String>();
        if (reply instanceof DiscussionIQMember) {
            for (DiscussionItem item : ((DiscussionIQMember) reply).getItems()) {
                // Items with affiliation "none" are users who have left or were removed, so they
                // are not counted as members.
                if (!"none".equals(item.getAffiliation())) {
                    members.add(item.getJid());
                }
            }
        }
        return members;
    }

    @Override
    public boolean isOnline() {
        return online && connection.isConnected();
    }

    /** Adds the jids as members; nothing is sent for none. */
    @Override
    public void invite(String... jids) throws RyXMPPException {
        // All jids go in one SET request with affiliation "member"; the reply is awaited only so
        // that a failure reaches the caller as an exception.
        if (jids == null || jids.length == 0) {
            return;
        }
        DiscussionIQMember request = new DiscussionIQMember();
        request.setTo(jid);
        request.setType(IQ.Type.SET);
        for (String member : jids) {
            request.addItem(new DiscussionItem(member, "member"));
        }
        getReply(request);
    }

    @Override
    public void login() throws RyXMPPException {
        Presence presence = new Presence(Presence.Type.available);
        // The resource is the user's jid, giving <discussion jid>/<user jid>; quit sends its
        // unavailable presence to the same address.
        presence.setTo(jid + "/" + connection.getJid());
        sendPacket(presence);
        online = true;
    }

    @Override
    public void changeSubject(String subject) throws RyXMPPException {
        DiscussionIQMember request = new DiscussionIQMember();
        request.setTo(jid);
        request.setType(IQ.Type.SET);
        // The new subject is sent as a submitted configuration form inside the member query.
        request.setConfigDataForm(new DataForm("submit"));
        request.getConfigForm().setSubject(subject);
        getReply(request);
        // Reached only when getReply returns without throwing, so a rejected change leaves the
        // field, the table and listeners untouched.
        this.subject = subject;
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("jid", jid);
            values.put("subject", subject);
            // Inserts or replaces the stored subject for this jid in the user's "other" database.
            db.replace("discussion", null, values);
        }
        postEvent(new RyEventXMPPDiscussionSubjectChanged(connection, jid, subject));
    }

    @Override
    public void quit() throws RyXMPPException {
        // Sets the user's own affiliation to "none" first; only when that succeeds are the
        // unavailable presence sent and the discussion removed from the manager.
        DiscussionIQMember request = new DiscussionIQMember();
        request.setTo(jid);
        request.setType(IQ.Type.SET);
        request.addItem(new DiscussionItem(connection.getJid(), "none"));
        getReply(request);
        Presence presence = new Presence(Presence.Type.unavailable);
        presence.setTo(jid + "/" + connection.getJid());
        sendPacket(presence);
        online = false;
        manager.removeDiscussion(jid);
    }
}

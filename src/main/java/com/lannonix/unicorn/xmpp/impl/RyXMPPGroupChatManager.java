/*
 * Keeps an in-memory map of room objects keyed by room jid, mirrors it in the database and ties
 * each room's login to the connection lifecycle. Construction fills the map from the database
 * before any network work. refresh then reconciles the map with the service's answer: it removes,
 * adds and renames rooms, writes each change back and posts events. Connecting logs every known
 * room in through a submitted task, and disconnecting resets each room.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smackx.packet.DiscoverItems;

/**
 * The rooms of the group chat service the user belongs to: asked from the service (disco#items on
 * the node "urn:xmpp:rooyee:groupchat:v1:rooms"), kept in the "groupchat" table and joined once
 * connected.
 */
public class RyXMPPGroupChatManager extends RyXMPPBaseObject implements RyGroupChatManager {

    /**
     * refresh reads each disco item under this node as one room, with the entity id as the room
     * jid and the item name as the room name.
     */
    static final String NODE_ROOMS = "urn:xmpp:rooyee:groupchat:v1:rooms";

    private final RyDatabaseHelper databaseHelper;
    /**
     * A ConcurrentHashMap, so iterating it in the login task never throws
     * ConcurrentModificationException while refresh or removeGroupChat changes it; it rejects null
     * keys, hence the guard in getGroupChat.
     */
    private final Map<String, RyXMPPGroupChat> groupChats = new ConcurrentHashMap<String, RyXMPPGroupChat>();

    public RyXMPPGroupChatManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
        // Stored rooms are loaded first so that the login below and getGroupChat see them before
        // any refresh.
        loadFromDB();
        if (connection.isConnected()) {
            // Covers a connection that is already up when the manager is built.
            afterConnected(false);
        }
    }

    @Override
    protected void afterConnected(boolean reconnect) {
        // Logins run in a task handed to the connection rather than inside this callback; a
        // failing room is printed and the loop goes on to the next one.
        connection.submitTask(new Runnable() {
            @Override
            public void run() {
                for (RyXMPPGroupChat groupChat : groupChats.values()) {
                    try {
                        groupChat.login(false);
                    } catch (RyXMPPException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
        // Rooms stay in the map and in the database across a disconnect; only reset is called on
        // each, so afterConnected can log the same objects in again.
        for (RyXMPPGroupChat groupChat : groupChats.values()) {
            groupChat.reset();
        }
    }

    private void loadFromDB() {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        // With no database the map stays empty and no loaded event is posted.
        if (db == null) {
            return;
        }
        Cursor cursor = db.query("groupchat", new String[]{"jid", "name"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Stored rooms pass a null date, while rooms first found by refresh pass the
                // current time.
                groupChats.put(cursor.getString(0), new RyXMPPGroupChat(connection, this, cursor.getString(0), cursor.getString(1), null));
            }
        } finally {
            cursor.close();
        }
        postEvent(new RyEventXMPPGroupChatManagerLoaded(connection, this));
    }

    @Override
    public RyGroupChat getGroupChat(String jid) {
        // ConcurrentHashMap.get throws on a null key, so a null jid is answered with null here.
        return jid == null ? null : groupChats.get(jid);
    }

    @Override
    public Collection<RyGroupChat> getGroupChats() {
        // Returns a snapshot copy: later adds and removes don't show in it, and callers can't
        // change the map through it.
        return new ArrayList<RyGroupChat>(groupChats.values());
    }

    @Override
    public void refresh(String serviceJid) throws RyXMPPException {
        DiscoverItems request = new DiscoverItems();
        request.setTo(serviceJid);
        request.setNode(NODE_ROOMS);
        DiscoverItems reply = (DiscoverItems) getReply(request);
        Map<String, String> rooms = new ConcurrentHashMap<String, String>();
        Iterator<DiscoverItems.Item> items = reply.getItems();
        while (items.hasNext()) {
            DiscoverItems.Item item = items.next();
            // A nameless item is kept as an empty string rather than null; if the reply lists a
            // jid twice, the last item's name wins.
            rooms.put(item.getEntityID(), item.getName() == null ? "" : item.getName());
        }
        // Iterates over a copy of the keys because removeGroupChat removes from the map; each
        // removal also posts its own remove and changed events.
        for (String jid : new ArrayList<String>(groupChats.keySet())) {
            if (!rooms.containsKey(jid)) {
                removeGroupChat(jid);
            }
        }
        for (Map.Entry<String, String> room : rooms.entrySet()) {
            RyXMPPGroupChat groupChat = groupChats.get(room.getKey());
            // A new room is stored, announced and logged in at once; a known room only has its
            // name set and rewritten, even when the name is unchanged.
            if (groupChat == null) {
                groupChat = new RyXMPPGroupChat(connection, this, room.getKey(), room.getValue(), new Date());
                groupChats.put(room.getKey(), groupChat);
                save(room.getKey(), room.getValue());
                postEvent(new RyEventXMPPGroupChatAdd(connection, room.getKey()));
                try {
                    groupChat.login(false);
                } catch (RyXMPPException e) {
                    e.printStackTrace();
                }
            } else {
                updateName(room.getKey(), room.getValue());
            }
        }
        // Posted once at the end, even when the reply changed nothing.
        postEvent(new RyEventXMPPGroupChatManagerChanged(connection, this));
    }

    private void save(String jid, String name) {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("jid", jid);
            values.put("name", name);
            // SQLite REPLACE deletes any row that conflicts on a unique constraint before
            // inserting, so re-saving a room overwrites its row instead of failing.
            db.replace("groupchat", null, values);
        }
    }

    void updateName(String jid, String name) {
        RyXMPPGroupChat groupChat = groupChats.get(jid);
        // A jid not in the map is ignored, so no row is written for it.
        if (groupChat != null) {
            groupChat.setName(name);
            save(jid, name);
        }
    }

    void postConfigChanged(String jid) {
        postEvent(new RyGroupChat.RyEventXMPPGroupChatConfigChanged(connection, jid));
    }

    /** The user is no longer in the room. */
    void removeGroupChat(String jid) {
        // An unknown jid deletes nothing and posts no events, so a second call for the same room
        // posts nothing.
        if (groupChats.remove(jid) == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (db != null) {
            db.delete("groupchat", "jid=?", new String[]{jid});
        }
        postEvent(new RyEventXMPPGroupChatRemove(connection, jid));
        postEvent(new RyEventXMPPGroupChatManagerChanged(connection, this));
    }
}

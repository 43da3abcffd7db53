/*
 * Keeps a per-account SQLite full-text "dictionary" table that maps searchable texts to jids, and
 * answers prefix searches over it. Each onEvent handler listens for one source (organization,
 * roster, group chats, discussions, a loaded vCard), ignores events from other connections, and
 * rebuilds that source's rows with clear then put. Rows carry a type per source and a sub_type per
 * field, so search can be limited to some sources and callers can tell which field matched. The
 * stored tokens and the search key are both lower-cased with Locale.US, which is what makes
 * matching case-insensitive.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDictionary;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A full-text index (the FTS3 "dictionary" table) of the jids the user can find: organization
 * members, roster contacts, group chats, discussions and loaded vCards, by the texts they are
 * known by. It is rebuilt per source whenever that source changes; content holds the jid.
 */
public class RyXMPPDictionary extends RyXMPPBaseObject implements RyDictionary {

    /**
     * Supplies the dictionary and organization databases for the connected account; either may
     * come back null, and then the handlers and search do nothing.
     */
    private final RyDatabaseHelper databaseHelper;

    public RyXMPPDictionary(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    /**
     * Opens the dictionary database of the account currently on the connection, so the rows always
     * belong to that account's jid.
     */
    private SQLiteDatabase database(boolean writable) {
        return databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.dictionary, writable);
    }

    /**
     * Empty or null keywords and jids are skipped, so a contact without a name adds only its jid
     * row; keyword keeps the original case for display, while tokens is the lower-cased copy that
     * search matches against.
     */
    private static void put(SQLiteDatabase db, int type, int subType, String keyword, String jid) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(jid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("sub_type", subType);
        values.put("keyword", keyword);
        values.put("tokens", keyword.toLowerCase(Locale.US));
        values.put("content", jid);
        db.insert("dictionary", null, values);
    }

    /**
     * With a null jid every row of the type is removed (a full rebuild of one source); with a jid
     * only that jid's rows of the type go, so the other contacts' vCards stay.
     */
    private static void clear(SQLiteDatabase db, int type, String jid) {
        if (jid == null) {
            db.delete("dictionary", "type=?", new String[]{String.valueOf(type)});
        } else {
            db.delete("dictionary", "type=? and content=?", new String[]{String.valueOf(type), jid});
        }
    }

    /**
     * Rebuilds all organization rows from the organization database's table; each member with a
     * jid yields up to six rows (jid, name, phone, sip, mobile, number), one per non-empty column.
     */
    public void onEvent(RyOrganization.RyEventXMPPOrganizationChanged event) {
        if (event.getConnection() != connection) {
            return;
        }
        SQLiteDatabase org = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.organization, false);
        SQLiteDatabase db = database(true);
        if (org == null || db == null) {
            return;
        }
        // Clearing and refilling happen in one transaction, so a failure part way leaves the
        // earlier rows in place rather than a half-filled index.
        db.beginTransaction();
        try {
            clear(db, DICTIONARY_TYPE_ORG, null);
            // The column order here fixes the cursor indices 0 to 5 read below; rows without a jid
            // are excluded because every entry needs a jid as its content.
            Cursor cursor = org.query("organization", new String[]{"jid", "name", "phone", "sip", "mobile", "number"}, "jid is not null", null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    String jid = cursor.getString(0);
                    put(db, DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ORG_JID, jid, jid);
                    put(db, DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ORG_NAME, cursor.getString(1), jid);
                    put(db, DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ORG_PHONE, cursor.getString(2), jid);
                    put(db, DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ORG_SIP, cursor.getString(3), jid);
                    put(db, DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ORG_MOBILE, cursor.getString(4), jid);
                    put(db, DICTIONARY_TYPE_ORG, DICTIONARY_TYPE_ORG_NUMBER, cursor.getString(5), jid);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the roster rows with the jid and name of every entry the contact manager now holds.
     */
    public void onEvent(RyContactManager.RyEventXMPPContactResult event) {
        SQLiteDatabase db = event.getConnection() == connection ? database(true) : null;
        if (db == null) {
            return;
        }
        clear(db, DICTIONARY_TYPE_ROSTER, null);
        for (RyContactEntry entry : event.getContactManager().getEntries()) {
            put(db, DICTIONARY_TYPE_ROSTER, DICTIONARY_TYPE_ROSTER_JID, entry.getJid(), entry.getJid());
            put(db, DICTIONARY_TYPE_ROSTER, DICTIONARY_TYPE_ROSTER_NAME, entry.getName(), entry.getJid());
        }
    }

    /**
     * Replaces the group chat rows; a room's subject is indexed only when its MultiUserChat
     * already holds one, since getSubject returns null otherwise.
     */
    public void onEvent(RyGroupChatManager.RyEventXMPPGroupChatManagerChanged event) {
        SQLiteDatabase db = event.getConnection() == connection ? database(true) : null;
        if (db == null) {
            return;
        }
        clear(db, DICTIONARY_TYPE_GROUP_CHAT, null);
        for (RyGroupChat groupChat : event.getGroupChatManager().getGroupChats()) {
            put(db, DICTIONARY_TYPE_GROUP_CHAT, DICTIONARY_TYPE_GROUP_CHAT_JID, groupChat.getJid(), groupChat.getJid());
            put(db, DICTIONARY_TYPE_GROUP_CHAT, DICTIONARY_TYPE_GROUP_CHAT_NAME, groupChat.getName(), groupChat.getJid());
            put(db, DICTIONARY_TYPE_GROUP_CHAT, DICTIONARY_TYPE_GROUP_CHAT_SUBJECT, groupChat.getSubject(), groupChat.getJid());
        }
    }

    /**
     * Discussions are indexed by subject alone, so a discussion without a subject cannot be found.
     */
    public void onEvent(RyDiscussionManager.RyEventXMPPDiscussionManagerChanged event) {
        SQLiteDatabase db = event.getConnection() == connection ? database(true) : null;
        if (db == null) {
            return;
        }
        clear(db, DICTIONARY_TYPE_DISCUSSION, null);
        for (RyDiscussion discussion : event.getDiscussionManager().getDiscussions()) {
            put(db, DICTIONARY_TYPE_DISCUSSION, DICTIONARY_TYPE_DISCUSSION_SUBJECT, discussion.getSubject(), discussion.getJid());
        }
    }

    /**
     * Only the loaded vCard's own rows are replaced, since clear is given its jid; work and home
     * phones are stored under separate sub types.
     */
    public void onEvent(RyVCard.RyEventXMPPVCardLoaded event) {
        SQLiteDatabase db = event.getConnection() == connection ? database(true) : null;
        if (db == null) {
            return;
        }
        RyVCard vCard = event.getVCard();
        clear(db, DICTIONARY_TYPE_VCARD, vCard.getJid());
        put(db, DICTIONARY_TYPE_VCARD, DICTIONARY_TYPE_VCARD_NICKNAME, vCard.getNickName(), vCard.getJid());
        put(db, DICTIONARY_TYPE_VCARD, DICTIONARY_TYPE_VCARD_NAME, vCard.getName(), vCard.getJid());
        put(db, DICTIONARY_TYPE_VCARD, DICTIONARY_TYPE_VCARD_PHONE_WORK, vCard.getPhone(true), vCard.getJid());
        put(db, DICTIONARY_TYPE_VCARD, DICTIONARY_TYPE_VCARD_PHONE_HOME, vCard.getPhone(false), vCard.getJid());
        put(db, DICTIONARY_TYPE_VCARD, DICTIONARY_TYPE_VCARD_MOBIE, vCard.getMobile(), vCard.getJid());
        put(db, DICTIONARY_TYPE_VCARD, DICTIONARY_TYPE_VCARD_SIP, vCard.getSip(), vCard.getJid());
    }

    /**
     * Searches across every type listed in DICTIONARY_TYPE_ALL.
     */
    @Override
    public List<Record> search(String keywords, int limit) {
        return search(keywords, limit, DICTIONARY_TYPE_ALL);
    }

    /** Records whose text starts with the keywords (any word of it), of the given types. */
    @Override
    public List<Record> search(String keywords, int limit, int[] types) {
        List<Record> result = new ArrayList<Record>();
        SQLiteDatabase db = database(false);
        // A missing database, empty keywords or an empty type list give an empty list rather than
        // an error.
        if (db == null || TextUtils.isEmpty(keywords) || types == null || types.length == 0) {
            return result;
        }
        StringBuilder selection = new StringBuilder("tokens MATCH ? and type in (");
        String[] args = new String[types.length + 1];
        // Double quotes are removed so the text cannot form an FTS phrase, and the trailing star
        // makes the last word a prefix: "Ann Le" becomes the key ann le*, which matches rows that
        // have the word ann and a word starting with le.
        args[0] = keywords.toLowerCase(Locale.US).replace("\"", "") + "*";
        for (int i = 0; i < types.length; i++) {
            // One placeholder per type, so types {1, 4} give "type in (?,?)" with the args "1" and
            // "4" after the match key.
            selection.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(types[i]);
        }
        selection.append(')');
        // The limit goes to SQLite as a LIMIT clause; 0 returns no rows, and no ordering is
        // requested, so which rows survive the limit is up to SQLite.
        Cursor cursor = db.query("dictionary", new String[]{"keyword", "content", "type", "sub_type"}, selection.toString(), args, null, null, null, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                result.add(new Record(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

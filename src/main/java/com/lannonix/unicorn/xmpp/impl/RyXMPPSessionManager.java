/*
 * Keeps a per-account list of recent conversations in the "session" table of the user database and
 * exposes its rows as sessions. Chat rows are keyed by jid, and invite rows are stored with an
 * empty jid. Message, invite, group chat and discussion events for this manager's connection
 * either rewrite a row with the current time through updateSession, which then posts an add or
 * changed event, or delete a row through remove. Readers query the table newest first, capped at
 * the configured maximum. Each row is wrapped in a RyXMPPSession whose jid, count and text are
 * fetched live from the message and invite managers on every call. Session types are stored as
 * enum ordinals.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySession;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RyXMPPSessionManager extends RyXMPPBaseObject implements RySessionManager {
    /**
     * A session keeps only the jid and type read from its row. Every getter goes back to the
     * managers or the database, so values reflect current state rather than the moment the session
     * was built.
     */
    static class RyXMPPSession implements RySession {
        /**
         * Column order matters: sessionFromCursor reads by position, taking index 1 as the jid and
         * index 3 as the type.
         */
        static final String[] COLUMNS_SESSION = {
                "id", // 0
                "jid", // 1
                "last", // 2
                "type", // 3
        };

        /**
         * The cursor must have been queried with COLUMNS_SESSION. The type column holds an
         * ordinal, so a stored 1 becomes Type.values()[1]. Reordering or removing enum constants
         * would remap existing rows, and an ordinal past the end throws
         * ArrayIndexOutOfBoundsException.
         */
        static RyXMPPSession sessionFromCursor(Cursor cursor, RyConnection connection, RyDatabaseHelper databaseHelper,
                                        RyMessageManager messageManager, RyInviteManager inviteManager) {
            return new RyXMPPSession(
                    cursor.getString(1),
                    Type.values()[(int) cursor.getLong(3)],
                    connection, databaseHelper, messageManager, inviteManager);
        }

        private String jid;
        private Type type;

        private RyConnection connection;
        private RyDatabaseHelper databaseHelper;
        private RyMessageManager messageManager;
        private RyInviteManager inviteManager;

        RyXMPPSession(String jid, Type type, RyConnection connection, RyDatabaseHelper databaseHelper,
                      RyMessageManager messageManager, RyInviteManager inviteManager) {
            this.jid = jid;
            this.type = type;

            this.connection = connection;
            this.databaseHelper = databaseHelper;
            this.inviteManager = inviteManager;
            this.messageManager = messageManager;
        }

        @Override
        public Type getType() {
            return type;
        }

        /**
         * Chat sessions return their stored jid. Invite sessions are stored with an empty jid, so
         * the jid of the first invite from getInvites(0, 1) is returned instead. With no invites,
         * the case falls through to default and returns an empty string.
         */
        @Override
        public String getJid() {
            switch (type) {
                case chat:
                    return jid;
                case invite:
                    Collection<RyInvite> invites = inviteManager.getInvites(0, 1);
                    if (!invites.isEmpty()) {
                        RyInvite invite = invites.iterator().next();
                        return invite.getJid();
                    }
                default:
                    return "";
            }
        }

        /**
         * Unread message count for a chat, number of unhandled invites for an invite session, and
         * 0 for any other type.
         */
        @Override
        public int getCount() {
            switch(type)
            {
                case chat:
                    return messageManager.getUnread(jid);
                case invite:
                    return inviteManager.getUnhandledCount();
            }

            return 0;
        }

        /**
         * Preview text: the body of the first message from getMessages(jid, 0, 1) for a chat, or
         * the message of the first unhandled invite. Unlike getJid, this invite lookup filters on
         * the unhandled state. Returns an empty string when nothing is found.
         */
        @Override
        public String getText() {
            switch (type) {
                case chat:
                    Collection<RyMessage> messages = messageManager.getMessages(jid, 0, 1);
                    if (!messages.isEmpty()) {
                        RyMessage message = messages.iterator().next();
                        return message.getBody();
                    }
                    break;
                case invite:
                    Collection<RyInvite> invites = inviteManager.getInvites(RyInvite.State.unhandled, 0, 1);
                    if (!invites.isEmpty()) {
                        RyInvite invite = invites.iterator().next();
                        return invite.getMessage();
                    }
            }

            return "";
        }

        /**
         * Matches on the stored jid field rather than getJid(), so invite sessions match the empty
         * jid they were written with. The text was produced by Timestamp.toString in
         * updateSession, which Timestamp.valueOf parses back. Returns null when the database is
         * unavailable or no row matches.
         */
        @Override
        public Date getLastUpdateTime() {
            SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
            if (database != null) {
                String selection = String.format("%s=? and %s=?",
                        "jid",
                        "type");

                String[] selectionArgs = {
                        jid,
                        String.valueOf(type.ordinal())
                };

                Cursor cursor = database.query("session",
                        new String[]{"last"},
                        selection, selectionArgs, null, null, null, null);

                // The finally block closes the cursor even when the method returns from inside the
                // try.
                try {
                    if (cursor.moveToNext()) {
                        String time = cursor.getString(0);
                        return Timestamp.valueOf(time);
                    }
                } finally {
                    cursor.close();
                }
            }

            return null;
        }
    }

    /**
     * The second constructor argument is stored as the ignore flag: passing true makes the invite
     * handlers skip roster invites.
     */
    public static class DefaultConfiguration implements Configuration {
        private int maxSessions;
        private boolean mIgnoreRosterInvite;

        public DefaultConfiguration(int maxSessions, boolean rosterInvite) {
            this.maxSessions = maxSessions;
            mIgnoreRosterInvite = rosterInvite;
        }

        @Override
        public int getMaxSessions() {
            return maxSessions;
        }

        @Override
        public boolean ignoreRosterInvite(){
            return mIgnoreRosterInvite;
        }
    }

    private Configuration configuration;
    private RyDatabaseHelper databaseHelper;
    private RyMessageManager messageManager;
    private RyInviteManager inviteManager;

    public RyXMPPSessionManager(final Configuration configuration, final RyXMPPConnection connection,
                                final RyDatabaseHelper databaseHelper, final RyMessageManager messageManager, RyInviteManager inviteManager) {
        super(connection);

        this.configuration = configuration;
        this.messageManager = messageManager;
        this.databaseHelper = databaseHelper;
        this.inviteManager = inviteManager;

        // When the connection is already connected, afterConnected(false) runs right here; in this
        // class the hook is empty.
        if (connection.isConnected()) {
            afterConnected(false);
        }
    }

    protected void afterConnected(boolean resumed) {
    }

    protected void afterDisconnected(boolean resumed) {
    }

    /**
     * Receiving or sending a message stamps that jid's chat session with the current time,
     * creating it if absent. Each handler compares the event's connection by reference, so events
     * for any other connection object are ignored.
     */
    public void onEvent(RyMessageManager.RyEventMessageReceived event) {
        if (event.getConnection() == connection) {
            updateSession(event.getJid(), RySession.Type.chat);
        }
    }

    public void onEvent(RyMessageManager.RyEventMessageSent event) {
        if (event.getConnection() == connection) {
            updateSession(event.getJid(), RySession.Type.chat);
        }
    }

    /**
     * Invite events refresh the invite session under an empty jid. They are skipped only when the
     * configuration ignores roster invites and this invite is a roster invite; with the flag off,
     * every invite counts.
     */
    public void onEvent(RyInviteManager.RyEventInviteNew event) {
        if (event.getConnection() == connection) {
            if(!configuration.ignoreRosterInvite() || event.getInvite().getType() != RyInvite.Type.roster)
                updateSession("", RySession.Type.invite);
        }
    }

    public void onEvent(RyInviteManager.RyEventInviteUpdate event) {
        if (event.getConnection() == connection) {
            if(!configuration.ignoreRosterInvite() || event.getInvite().getType() != RyInvite.Type.roster)
                updateSession("", RySession.Type.invite);
        }
    }

    public void onEvent(RyInviteManager.RyEventInviteDelete event) {
        if (event.getConnection() == connection) {
            if(!configuration.ignoreRosterInvite() || event.getInvite().getType() != RyInvite.Type.roster)
                updateSession("", RySession.Type.invite);
        }
    }

    /**
     * Adding a group chat or discussion creates or refreshes its chat session, moving it to the
     * top of the list.
     */
    public void onEvent(RyGroupChatManager.RyEventXMPPGroupChatAdd event) {
        if (event.getConnection() == connection) {
            updateSession(event.getJid(), RySession.Type.chat);
        }
    }

    /**
     * Removal goes through remove(String), which does nothing when no session exists for that jid.
     */
    public void onEvent(RyGroupChatManager.RyEventXMPPGroupChatRemove event) {
        if (event.getConnection() == connection) {
            remove(event.getJid());
        }
    }

    public void onEvent(RyGroupChatManager.RyEventXMPPGroupChatManagerLoaded event) {
    }

    public void onEvent(RyDiscussionManager.RyEventXMPPDiscussionAdd event) {
        if (event.getConnection() == connection) {
            updateSession(event.getJid(), RySession.Type.chat);
        }
    }

    public void onEvent(RyDiscussionManager.RyEventXMPPDiscussionRemove event) {
        if (event.getConnection() == connection) {
            remove(event.getJid());
        }
    }

    public void onEvent(RyDiscussionManager.RyEventXMPPDiscussionManagerLoaded event) {
        if (event.getConnection() == connection) {
        }
    }

    /**
     * Decides add versus change before writing. Chat sessions are looked up by jid and other types
     * by type, because invite rows hold an empty jid and getSession(String) returns null for an
     * empty string. The row is then written with replace, which inserts it or replaces a row
     * clashing on a unique constraint of the table. Events are posted only when the database was
     * obtained, and a failed write still posts one.
     */
    private void updateSession(String jid, RySession.Type type) {
        RyLog.d("%s update session jid: %s type: %s", connection.getJid(), jid, type.toString());

        boolean isNew = false;

        if (type == RySession.Type.chat) {
            RySession session = getSession(jid);
            isNew = session == null;
        } else {
            RySession session = getSession(type);
            isNew = session == null;
        }

        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("jid", jid);
            // Stored as Timestamp.toString text. getLastUpdateTime parses it back, and the list
            // queries sort this text descending.
            values.put("last", new Timestamp(System.currentTimeMillis()).toString());
            values.put("type", type.ordinal());
            long id = database.replace("session", null, values);
            // SQLiteDatabase.replace returns -1 when the write fails.
            if (id < 0) {
                RyLog.e("update error!");
            }

            if (isNew) {
                postEvent(new RyEventSessionAdd(connection, jid, type));
            } else {
                postEvent(new RyEventSessionChanged(connection, jid, type));
            }
        }
    }

    /**
     * The limit string is an offset followed by a row count, so a maximum of 20 gives "0, 20" and
     * at most 20 newest sessions. Returns an empty list when the database is unavailable.
     */
    @Override
    public Collection<RySession> getSessions() {
        List<RySession> sessions = new ArrayList<RySession>();

        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        if (database != null) {
            String orderBy = String.format("%s desc", "last");

            Cursor cursor = database.query("session", RyXMPPSession.COLUMNS_SESSION,
                    null, null, null, null, orderBy, String.format("0, %d", configuration.getMaxSessions()));
            try {
                while (cursor.moveToNext()) {
                    RySession session = RyXMPPSession.sessionFromCursor(cursor, connection, databaseHelper,
                            messageManager, inviteManager);

                    sessions.add(session);
                }
            } finally {
                cursor.close();
            }
        }

        return sessions;
    }

    /**
     * Same ordering as getSessions with the limit fixed to one row. Returns null when the table is
     * empty or the database is unavailable.
     */
    @Override
    public RySession getLastSession() {
        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        if (database != null) {
            String orderBy = String.format("%s desc", "last");

            Cursor cursor = database.query("session", RyXMPPSession.COLUMNS_SESSION,
                    null, null, null, null, orderBy, "0, 1");
            try {
                if(cursor.moveToNext()) {
                    return RyXMPPSession.sessionFromCursor(cursor, connection, databaseHelper,
                            messageManager, inviteManager);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the first row of the given type with no ordering, so for the chat type any chat row
     * may come back. updateSession calls it only for non-chat types.
     */
    @Override
    public RySession getSession(RySession.Type type) {
        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        if (database != null) {
            String selection = String.format("%s=?", "type");
            String[] selectionArgs = {String.valueOf(type.ordinal())};

            Cursor cursor = database.query("session", RyXMPPSession.COLUMNS_SESSION,
                    selection, selectionArgs, null, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    return RyXMPPSession.sessionFromCursor(cursor, connection, databaseHelper,
                            messageManager, inviteManager);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A null or empty jid returns null without querying. Invite sessions, stored under an empty
     * jid, therefore can't be found or removed by jid.
     */
    @Override
    public RySession getSession(String bareJid) {
        if (!TextUtils.isEmpty(bareJid)) {
            SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
            if (database != null) {
                String selection = String.format("%s=?", "jid");
                String[] selectionArgs = {bareJid};

                Cursor cursor = database.query("session", RyXMPPSession.COLUMNS_SESSION,
                        selection, selectionArgs, null, null, null, null);
                try {
                    if (cursor.moveToNext()) {
                        return RyXMPPSession.sessionFromCursor(cursor, connection, databaseHelper,
                                messageManager, inviteManager);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Counts every row and clamps to maxSessions, so the figure matches what getSessions can
     * return; with 35 rows and a maximum of 20, it returns 20. Returns zero when the database is
     * unavailable.
     */
    @Override
    public int getCount() {
        int count = 0;

        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        if (database != null) {
            String sqlString = String.format("select count(*) from %s", "session");
            count = (int) DatabaseUtils.longForQuery(database, sqlString, null);
            if (count > configuration.getMaxSessions()) {
                count = configuration.getMaxSessions();
            }
        }

        return count;
    }

    /**
     * Deletes by jid, except for invite sessions, which are deleted by type ordinal because their
     * rows hold an empty jid while getJid reports an invite's jid. The remove event carries the
     * value getJid returned, so for an invite session it is the first invite's jid or an empty
     * string.
     */
    @Override
    public void remove(RySession session) {
        String jid = session.getJid();

        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (database != null) {
            String whereClause = String.format("%s=?", "jid");
            String[] whereArgs = {jid};

            RySession.Type type = session.getType();
            if (type == RySession.Type.invite) {
                whereClause = String.format("%s=?", "type");
                whereArgs = new String[]{String.valueOf(RySession.Type.invite.ordinal())};
            }

            database.delete("session", whereClause, whereArgs);

            postEvent(new RyEventSessionRemove(connection, jid, type));
        }
    }

    @Override
    public void remove(String bareJid) {
        RySession session = getSession(bareJid);
        if (session != null) {
            remove(session);
        }
    }

    /**
     * Deletes every session row and posts one clear event rather than a remove event per session.
     */
    @Override
    public void clear() {
        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (database != null) {
            database.delete("session", null, null);

            postEvent(new RyEventSessionClear(connection));
        }
    }
}

/*
 * Turns incoming subscription requests, group chat invitations and declines, and register forms
 * into rows, and wraps rows in RyXMPPInvite objects. accept, reject and ignore on those objects
 * act on the server and then persist the new state. After each connect, two packet listeners feed
 * stanzas into newInvite, which inserts a row and posts a new-invite event. Reading goes through
 * query, which rebuilds objects newest id first with LIMIT paging. Type and state are stored as
 * enum ordinals and the stamp as Timestamp text, so the writers and query must stay in step.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeBaseForm;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * The user's invites in the "invite" table. They come as subscription requests (roster), group
 * chat invitations and declines (XEP-0045), and the group chat service's register forms
 * (FORM_TYPE "urn:xmpp:rooyee:groupchat:v1:register": field "jid" the applicant, field "state"
 * empty for an application or "accept"/"reject" for the answer to the user's own).
 */
public class RyXMPPInviteManager extends RyXMPPBaseObject implements RyInviteManager {

    static final String FORM_REGISTER = "urn:xmpp:rooyee:groupchat:v1:register";
    /**
     * query reads the cursor by index 0 to 6, so this order must match the
     * getLong/getString/getInt calls there.
     */
    private static final String[] COLUMNS = {"id", "jid", "extra", "message", "stamp", "type", "state"};

    private final RyDatabaseHelper databaseHelper;
    private final RyContactManager contactManager;
    private final RyGroupChatManager groupChatManager;

    public RyXMPPInviteManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyContactManager contactManager, RyGroupChatManager groupChatManager) {
        super(connection);
        this.databaseHelper = databaseHelper;
        this.contactManager = contactManager;
        this.groupChatManager = groupChatManager;
        if (connection.isConnected()) {
            afterConnected(false);
        }
    }

    /**
     * In-memory copy of one row; only state can change, and only through setState, so the row and
     * the update event follow each change.
     */
    class RyXMPPInvite implements RyInvite {

        private final long id;
        private final String jid;
        /**
         * Meaning depends on type: the inviter for groupChat, the applicant for groupChat_register
         * and groupChat_req, the decliner for groupChat_invite, and the sender itself for roster.
         */
        private final String extraJid;
        private final String message;
        private final Date stamp;
        private final Type type;
        private State state;

        RyXMPPInvite(long id, String jid, String extraJid, String message, Date stamp, Type type, State state) {
            this.id = id;
            this.jid = jid;
            this.extraJid = extraJid;
            this.message = message;
            this.stamp = stamp;
            this.type = type;
            this.state = state;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public String getJid() {
            return jid;
        }

        @Override
        public String getExtraJid() {
            return extraJid;
        }

        @Override
        public Type getType() {
            return type;
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public Date getStamp() {
            return stamp;
        }

        @Override
        public void accept(boolean add) throws RyXMPPException {
            // The server action runs before setState, so if it throws, the invite keeps its old
            // state; types with no case here simply become accept.
            switch (type) {
                case roster:
                    // Grants the sender's subscription; add also puts the jid in the user's
                    // roster.
                    contactManager.subscribed(jid);
                    if (add) {
                        contactManager.addRoster(jid);
                    }
                    break;
                case groupChat:
                    try {
                        // Joins the room with the user's own jid as nickname, then refreshes the
                        // room list from the room jid's server so the group chat manager picks up
                        // the new room.
                        new MultiUserChat(getXMPPConnection(), jid).join(connection.getJid());
                    } catch (XMPPException e) {
                        throw RyXMPPException.buildXMPPException(e);
                    }
                    groupChatManager.refresh(XMPPUtils.parseServer(jid));
                    break;
                case groupChat_register:
                    try {
                        // Grants the applicant in extraJid membership of the room; XEP-0045
                        // requires admin rights in the room for this.
                        new MultiUserChat(getXMPPConnection(), jid).grantMembership(extraJid);
                    } catch (XMPPException e) {
                        throw RyXMPPException.buildXMPPException(e);
                    }
                    break;
                default:
                    break;
            }
            setState(this, State.accept);
        }

        @Override
        public void reject() throws RyXMPPException {
            switch (type) {
                case roster:
                    contactManager.unSubscribed(jid);
                    break;
                case groupChat:
                    // Checked here so that declining offline throws and leaves the state
                    // unchanged.
                    if (!connection.isConnected()) {
                        throw new RyXMPPException("xmpp session is not connected!");
                    }
                    // Sends the decline to the inviter stored in extraJid, with no reason.
                    MultiUserChat.decline(getXMPPConnection(), jid, extraJid, null);
                    break;
                default:
                    break;
            }
            setState(this, State.reject);
        }

        @Override
        public void ignore() {
            // Purely local: no stanza is sent.
            setState(this, State.ignore);
        }
    }

    @Override
    protected void afterConnected(boolean reconnect) {
        // Both listeners are added on every connect, and afterDisconnected here removes none.
        addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Presence presence = (Presence) packet;
                // Only subscribe requests become invites; jid and extraJid are both the sender's
                // bare jid and the message is the presence status.
                if (presence.getType() == Presence.Type.subscribe) {
                    String jid = XMPPUtils.parseBareAddress(presence.getFrom());
                    newInvite(jid, jid, presence.getStatus(), RyInvite.Type.roster, RyInvite.State.unhandled);
                }
            }
        }, new PacketTypeFilter(Presence.class));
        addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                processMessage((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    private void processMessage(Message message) {
        // The bare sender serves as the invite jid in every branch below.
        String room = XMPPUtils.parseBareAddress(message.getFrom());
        MUCUser user = (MUCUser) message.getExtension("x", "http://jabber.org/protocol/muc#user");
        // An invitation arrives unhandled, with the inviter as extraJid and the reason as the
        // message.
        if (user != null && user.getInvite() != null) {
            newInvite(room, XMPPUtils.parseBareAddress(user.getInvite().getFrom()), user.getInvite().getReason(), RyInvite.Type.groupChat, RyInvite.State.unhandled);
            return;
        }
        if (user != null && user.getDecline() != null) {
            // A decline of an invitation the user sent is stored already settled as reject, under
            // type groupChat_invite.
            newInvite(room, XMPPUtils.parseBareAddress(user.getDecline().getFrom()), user.getDecline().getReason(), RyInvite.Type.groupChat_invite, RyInvite.State.reject);
            return;
        }
        // Reached only when the message has no MUC invite or decline; each register form in it
        // yields its own row.
        for (PacketExtension extension : message.getExtensions()) {
            if (extension instanceof DataForm) {
                RooyeeBaseForm form = new RooyeeBaseForm((DataForm) extension);
                if (FORM_REGISTER.equals(form.getFieldFormType())) {
                    String applicant = fieldValue(form, "jid");
                    String state = fieldValue(form, "state");
                    // An empty or missing state marks a new application, which the user answers
                    // through accept on the groupChat_register invite.
                    if (TextUtils.isEmpty(state)) {
                        newInvite(room, applicant, message.getBody(), RyInvite.Type.groupChat_register, RyInvite.State.unhandled);
                    } else {
                        newInvite(room, applicant, message.getBody(), RyInvite.Type.groupChat_req,
                                "accept".equals(state) ? RyInvite.State.accept : RyInvite.State.reject);
                    }
                }
            }
        }
    }

    private static String fieldValue(RooyeeBaseForm form, String variable) {
        // First value of the field, or null when the field is absent or has no values.
        return form.getField(variable) == null || !form.getField(variable).getValues().hasNext() ? null : form.getField(variable).getValues().next();
    }

    private SQLiteDatabase database(boolean writable) {
        return databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, writable);
    }

    private void newInvite(String jid, String extraJid, String message, RyInvite.Type type, RyInvite.State state) {
        SQLiteDatabase db = database(true);
        // Without a database the invite is dropped and no event is posted.
        if (db == null) {
            return;
        }
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("extra", extraJid);
        values.put("message", message);
        // Timestamp.toString writes the JDBC escape format, which query parses back with
        // Timestamp.valueOf.
        values.put("stamp", stamp.toString());
        // Stored as ordinals, so reordering or inserting constants in RyInvite.Type or
        // RyInvite.State changes the meaning of rows already stored.
        values.put("type", type.ordinal());
        values.put("state", state.ordinal());
        long id = db.insert("invite", null, values);
        postEvent(new RyEventInviteNew(connection, new RyXMPPInvite(id, jid, extraJid, message, stamp, type, state)));
    }

    private void setState(RyXMPPInvite invite, RyInvite.State state) {
        // The object changes before the database, so the caller's invite and the update event
        // carry the new state even when there is no database.
        invite.state = state;
        SQLiteDatabase db = database(true);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("state", state.ordinal());
            db.update("invite", values, "id=?", new String[]{String.valueOf(invite.id)});
        }
        postEvent(new RyEventInviteUpdate(connection, invite));
    }

    private List<RyInvite> query(String selection, String[] args, String limit) {
        List<RyInvite> result = new ArrayList<RyInvite>();
        SQLiteDatabase db = database(false);
        if (db == null) {
            return result;
        }
        // "id desc" puts the highest id first; limit uses SQLite's "offset, count" form.
        Cursor cursor = db.query("invite", COLUMNS, selection, args, null, null, "id desc", limit);
        try {
            while (cursor.moveToNext()) {
                result.add(new RyXMPPInvite(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        Timestamp.valueOf(cursor.getString(4)), RyInvite.Type.values()[cursor.getInt(5)], RyInvite.State.values()[cursor.getInt(6)]));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public Collection<RyInvite> getInvites(int offset, int count) {
        // For offset 20 and count 10 the limit is "20, 10": the 20 highest ids are skipped and the
        // next 10 returned.
        return query(null, null, offset + ", " + count);
    }

    @Override
    public Collection<RyInvite> getInvites(RyInvite.State state, int offset, int count) {
        return query("state=?", new String[]{String.valueOf(state.ordinal())}, offset + ", " + count);
    }

    @Override
    public int getUnhandledCount() {
        SQLiteDatabase db = database(false);
        if (db == null) {
            return 0;
        }
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db, "invite", "state=?", new String[]{String.valueOf(RyInvite.State.unhandled.ordinal())});
    }

    @Override
    public RyInvite getLastInvite(RyInvite.Type[] types) {
        // For types {roster, groupChat} this builds "type in (?,?)" with their ordinals as args;
        // the limit "0, 1" keeps only the highest-id match.
        StringBuilder selection = new StringBuilder("type in (");
        String[] args = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(types[i].ordinal());
        }
        selection.append(')');
        List<RyInvite> invites = query(selection.toString(), args, "0, 1");
        return invites.isEmpty() ? null : invites.get(0);
    }
}

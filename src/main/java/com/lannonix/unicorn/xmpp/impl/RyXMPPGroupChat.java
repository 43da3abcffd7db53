/*
 * Wraps one room of the group chat service around Smack's MultiUserChat, created on first use and
 * dropped by reset when a connection ends. Member lists, joining, leaving, destroying and room
 * configuration all go through muc(), which fails when the connection is down. Quit and destroy
 * tell the manager to drop the room only after the server has accepted them, and configuration
 * changes refresh the name and notify through the manager. Room info (the description) is fetched
 * once and cached until a configuration change.
 */
package com.lannonix.unicorn.xmpp.impl;

import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * A room of the group chat service, on Smack's MultiUserChat. The user joins under its bare jid.
 */
public class RyXMPPGroupChat implements RyGroupChat {

    private final RyXMPPConnection connection;
    private final RyXMPPGroupChatManager manager;
    private final String jid;
    private String name;
    /**
     * Bound to the XMPPConnection that was current when it was built, which is why reset must
     * clear it after a connection ends.
     */
    private MultiUserChat muc;
    /**
     * Cached room info; reset does not clear it, while modifyGroupConfig does.
     */
    private RoomInfo info;
    private final Date createTime;

    RyXMPPGroupChat(RyXMPPConnection connection, RyXMPPGroupChatManager manager, String jid, String name, Date createTime) {
        this.connection = connection;
        this.manager = manager;
        this.jid = jid;
        this.name = name;
        this.createTime = createTime;
    }

    static class RyXMPPMember implements Member {

        private final MemberType type;
        private final String jid;

        RyXMPPMember(MemberType type, String jid) {
            this.type = type;
            this.jid = jid;
        }

        @Override
        public MemberType getType() {
            return type;
        }

        @Override
        public String getJid() {
            return jid;
        }
    }

    /**
     * Synchronized so two threads cannot each build a MultiUserChat for the same room.
     */
    private synchronized MultiUserChat muc() throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }
        if (muc == null) {
            muc = new MultiUserChat(connection.getXMPPConnection(), jid);
        }
        return muc;
    }

    void setName(String name) {
        this.name = name;
    }

    /** Forgets the room object of a connection that ended. */
    synchronized void reset() {
        muc = null;
    }

    @Override
    public String getJid() {
        return jid;
    }

    @Override
    public String getName() {
        // Without a stored name the room is named from its jid via XMPPUtils.parseName.
        return name == null ? XMPPUtils.parseName(jid) : name;
    }

    @Override
    public String getSubject() {
        // Null until muc() has run once, even when the room has a subject on the server.
        return muc == null ? null : muc.getSubject();
    }

    @Override
    public Collection<Member> getMembers() throws RyXMPPException {
        Collection<Member> members = new ArrayList<Member>();
        try {
            // Four admin queries, one per affiliation; the first failure ends the call, so no
            // partial list is returned.
            add(members, MemberType.owner, muc().getOwners());
            add(members, MemberType.admin, muc().getAdmins());
            add(members, MemberType.member, muc().getMembers());
            add(members, MemberType.outcast, muc().getOutcasts());
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
        return members;
    }

    private static void add(Collection<Member> members, MemberType type, Collection<Affiliate> affiliates) {
        for (Affiliate affiliate : affiliates) {
            // Affiliate jids are reduced to bare addresses so they can be compared with the user's
            // jid.
            members.add(new RyXMPPMember(type, XMPPUtils.parseBareAddress(affiliate.getJid())));
        }
    }

    private RoomInfo info() {
        // A failed lookup returns null without caching, so the next call tries again; while
        // disconnected the cached value, if any, is returned.
        if (info == null && connection.isConnected()) {
            try {
                info = MultiUserChat.getRoomInfo(connection.getXMPPConnection(), jid);
            } catch (XMPPException e) {
                return null;
            }
        }
        return info;
    }

    @Override
    public String getTags() {
        // Read from the room's configuration form on every call rather than from the cached room
        // info.
        return formValue("muc#roomconfig_tags");
    }

    @Override
    public String getDescription() {
        RoomInfo roomInfo = info();
        return roomInfo == null ? null : roomInfo.getDescription();
    }

    @Override
    public boolean isOnline() {
        return muc != null && muc.isJoined();
    }

    /** A room the user was banned from can be read but not written. */
    @Override
    public boolean isReadonly() {
        return getMemberType() == MemberType.outcast;
    }

    @Override
    public MemberType getMemberType() {
        try {
            // The user's type is the affiliation list that holds their jid; when the lists cannot
            // be fetched, or the user is in none of them, member is assumed.
            for (Member member : getMembers()) {
                if (XMPPUtils.sameJid(member.getJid(), connection.getJid(), false)) {
                    return member.getType();
                }
            }
        } catch (RyXMPPException e) {
            return MemberType.member;
        }
        return MemberType.member;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void invite(String jid, String reason) throws RyXMPPException {
        muc().invite(jid, reason);
    }

    /** Joins the room; without history no earlier messages are sent again. */
    @Override
    public void login(boolean history) throws RyXMPPException {
        DiscussionHistory discussionHistory = new DiscussionHistory();
        if (!history) {
            // Zero stanzas asks the room to send no earlier messages; with history the room's
            // default applies.
            discussionHistory.setMaxStanzas(0);
        }
        try {
            // Joins with the user's jid as nickname, no password and a 10 second timeout.
            muc().join(connection.getJid(), null, discussionHistory, 10000L);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
    }

    /** Leaves the room for good: gives up the membership and leaves. */
    @Override
    public void quit() throws RyXMPPException {
        try {
            // Membership is revoked first; if that fails the user neither leaves the room nor is
            // removed from the manager.
            muc().revokeMembership(connection.getJid());
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
        muc().leave();
        manager.removeGroupChat(jid);
    }

    @Override
    public void destroy() throws RyXMPPException {
        try {
            muc().destroy(null, null);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
        manager.removeGroupChat(jid);
    }

    @Override
    public void modifyGroupSubject(String subject) throws RyXMPPException {
        try {
            muc().changeSubject(subject);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
    }

    /** Sets the room's name, description and tags in its configuration form. */
    @Override
    public void modifyGroupConfig(String roomName, String description, String tags) throws RyXMPPException {
        try {
            // Answers are filled into a form built from the room's current configuration form and
            // sent back in one request.
            Form answer = muc().getConfigurationForm().createAnswerForm();
            setAnswer(answer, "muc#roomconfig_roomname", roomName);
            setAnswer(answer, "muc#roomconfig_roomdesc", description);
            setAnswer(answer, "muc#roomconfig_tags", tags);
            muc().sendConfigurationForm(answer);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
        // Cleared so the next getDescription fetches the new description; the local name changes
        // only when a new name was given.
        info = null;
        if (roomName != null) {
            manager.updateName(jid, roomName);
        }
        manager.postConfigChanged(jid);
    }

    /**
     * Null values and fields the form lacks are left unanswered, so passing null for one setting
     * sends no answer for it.
     */
    private static void setAnswer(Form form, String variable, String value) {
        if (value != null && form.getField(variable) != null) {
            form.setAnswer(variable, value);
        }
    }

    /**
     * Returns the first value of the field, or null when the field is missing, empty or the form
     * cannot be fetched.
     */
    private String formValue(String variable) {
        try {
            FormField field = muc().getConfigurationForm().getField(variable);
            if (field != null) {
                Iterator<String> values = field.getValues();
                return values.hasNext() ? values.next() : null;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}

/*
 * Declares a group chat room with its member roles, its join policy and the events raised for it.
 * invite, login, quit, destroy, both modify calls and getMembers can throw RyXMPPException; the
 * other getters do not.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;
import java.util.Date;

public interface RyGroupChat {
    public static enum MemberType {
        owner, admin, member, outcast
    };

    public static enum GroupChatType {
        allowAnyone, disableAnyone, joinByConfirm;
        /**
         * Maps allowAnyone to "anyone", disableAnyone to "none" and joinByConfirm to "confirm".
         * getEnum reverses this, so getEnum(t.toString()) returns t for each of the three.
         */
        public String toString(){
            return this.equals(allowAnyone) ? "anyone" : this.equals(disableAnyone) ? "none" : this.equals(joinByConfirm) ? "confirm": "anyone";
        }
        /**
         * Matching is exact and case-sensitive. equals is called on the literal, so a null
         * argument is accepted. Anything unmatched falls back to allowAnyone; for example,
         * "Confirm" and null both yield allowAnyone.
         */
        public static GroupChatType getEnum(String roomType){
        	return "anyone".equals(roomType) ? allowAnyone  : "none".equals(roomType) ? disableAnyone : "confirm".equals(roomType) ? joinByConfirm : allowAnyone;
        }
    };
    public static interface Member {
        MemberType getType();

        String getJid();
    }

    public static class RyEventXMPPGroupChatStateChanged extends RyXMPPEventBase {

        private RyGroupChat groupChat;

        public RyEventXMPPGroupChatStateChanged(RyConnection connection, RyGroupChat groupChat) {
            super(connection);
            this.groupChat = groupChat;
        }

        public RyGroupChat getGroupChat() {
            return groupChat;
        }

    }

    /**
     * Carries the room jid, the new subject and the jid that made the change.
     */
    public static class RyEventXMPPGroupChatSubjectChanged extends RyXMPPEventBase {

        private String jid;
        private String subject;
        private String fromJid;

        public RyEventXMPPGroupChatSubjectChanged(RyConnection connection, String jid, String subject, String fromJid) {
            super(connection);
            this.jid = jid;
            this.subject = subject;
            this.fromJid = fromJid;
        }

        public String getJid() {
            return jid;
        }

        public String getSubject() {
            return subject;
        }

        public String getFromJid() {
            return fromJid;
        }
    }

    /**
     * Carries only the room jid, not the changed name, description or tags.
     */
    public static class RyEventXMPPGroupChatConfigChanged extends RyXMPPEventBase {

        private String jid;

        public RyEventXMPPGroupChatConfigChanged(RyConnection connection, String jid) {
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    String getJid();

    String getName();
    
    String getSubject();

    Collection<Member> getMembers() throws RyXMPPException;
    
    String getTags();
    
    String getDescription();

    boolean isOnline();

    boolean isReadonly();

    MemberType getMemberType();

    Date getCreateTime();

    void invite(String jid, String reason) throws RyXMPPException;

    void login(boolean history) throws RyXMPPException;

    void quit() throws RyXMPPException;

    void destroy() throws RyXMPPException;

    void modifyGroupSubject(String subject) throws RyXMPPException;

    void modifyGroupConfig(String roomName, String description, String tags) throws RyXMPPException;
}

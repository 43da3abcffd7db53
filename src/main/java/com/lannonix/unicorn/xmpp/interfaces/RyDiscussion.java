package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

/**
 * A discussion: an ad-hoc group of the discussion service, named by its subject.
 */
public interface RyDiscussion {

    class RyEventXMPPDiscussionSubjectChanged extends RyXMPPEventBase {

        private String jid;
        private String subject;

        public RyEventXMPPDiscussionSubjectChanged(RyConnection connection, String jid, String subject) {
            super(connection);
            this.jid = jid;
            this.subject = subject;
        }

        public String getJid() {
            return jid;
        }

        public String getSubject() {
            return subject;
        }
    }

    String getJid();

    String getSubject();

    /** The members' jids, as the service lists them now. */
    Collection<String> getMembers() throws RyXMPPException;

    /** Whether the user is in the discussion on this connection. */
    boolean isOnline();

    void invite(String... jids) throws RyXMPPException;

    void login() throws RyXMPPException;

    void changeSubject(String subject) throws RyXMPPException;

    /** Leaves the discussion for good. */
    void quit() throws RyXMPPException;
}

/*
 * Declares a manager for discussions keyed by jid, together with the events it raises. All four
 * event classes pass the connection to RyXMPPEventBase. The loaded and changed events carry the
 * manager itself, while add and remove carry only the affected jid, so a listener gets the
 * discussion through getDiscussion.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

public interface RyDiscussionManager {
    /**
     * Loaded and changed carry the same payload and differ only in class, so a listener tells the
     * two cases apart by which type it receives.
     */
    public static class RyEventXMPPDiscussionManagerLoaded extends RyXMPPEventBase {

        private RyDiscussionManager discussionManager;

        public RyEventXMPPDiscussionManagerLoaded(RyConnection connection, RyDiscussionManager discussionManager) {
            super(connection);
            this.discussionManager = discussionManager;
        }

        public RyDiscussionManager getDiscussionManager() {
            return discussionManager;
        }
    }

    public static class RyEventXMPPDiscussionManagerChanged extends RyXMPPEventBase {

        private RyDiscussionManager discussionManager;

        public RyEventXMPPDiscussionManagerChanged(RyConnection connection, RyDiscussionManager discussionManager) {
            super(connection);
            this.discussionManager = discussionManager;
        }

        public RyDiscussionManager getDiscussionManager() {
            return discussionManager;
        }
    }

    public static class RyEventXMPPDiscussionRemove extends RyXMPPEventBase {
        private String jid;

        public RyEventXMPPDiscussionRemove(RyConnection connection, String jid) {
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    public static class RyEventXMPPDiscussionAdd extends RyXMPPEventBase {
        private String jid;

        public RyEventXMPPDiscussionAdd(RyConnection connection, String jid) {
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    Collection<RyDiscussion> getDiscussions();

    RyDiscussion getDiscussion(String jid);

    int getCount();

    /**
     * Takes a service jid, a subject and the member jids, and returns a String rather than a
     * RyDiscussion.
     */
    String create(String serviceJid, String subject, String[] jids) throws RyXMPPException;

    void refresh(String jid) throws RyXMPPException;
}

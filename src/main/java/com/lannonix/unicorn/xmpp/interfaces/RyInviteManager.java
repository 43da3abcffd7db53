/*
 * Reads the user's invites page by page, optionally filtered by state, and counts the unhandled
 * ones. The three nested events announce an invite added, changed or deleted, each carrying that
 * invite.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

/**
 * The invites of the user, newest first.
 */
public interface RyInviteManager {

    class RyEventInviteNew extends RyXMPPEventBase {

        private RyInvite invite;

        public RyEventInviteNew(RyConnection connection, RyInvite invite) {
            super(connection);
            this.invite = invite;
        }

        public RyInvite getInvite() {
            return invite;
        }
    }

    class RyEventInviteUpdate extends RyXMPPEventBase {

        private RyInvite invite;

        public RyEventInviteUpdate(RyConnection connection, RyInvite invite) {
            super(connection);
            this.invite = invite;
        }

        public RyInvite getInvite() {
            return invite;
        }
    }

    class RyEventInviteDelete extends RyXMPPEventBase {

        private RyInvite invite;

        public RyEventInviteDelete(RyConnection connection, RyInvite invite) {
            super(connection);
            this.invite = invite;
        }

        public RyInvite getInvite() {
            return invite;
        }
    }

    /**
     * offset and count pick a page of the newest-first list.
     */
    Collection<RyInvite> getInvites(int offset, int count);

    Collection<RyInvite> getInvites(RyInvite.State state, int offset, int count);

    /**
     * Invites still in state unhandled.
     */
    int getUnhandledCount();

    /** The newest invite of one of the types, null if there is none. */
    RyInvite getLastInvite(RyInvite.Type[] types);
}

/*
 * Declares a session list with add, remove, change and clear events. The three per-session events
 * carry the jid and the RySession.Type, so a listener can tell chat from invite entries without a
 * lookup. The clear event carries only the connection. Sessions can be removed by jid or by
 * object, and fetched by jid, by type, or as the last session.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

public interface RySessionManager {
    public static class RyEventSessionClear extends RyXMPPEventBase {
        public RyEventSessionClear(RyConnection connection) {
            super(connection);
        }
    }

    public static class RyEventSessionRemove extends RyXMPPEventBase {
        private String jid;
        private RySession.Type type;

        public RyEventSessionRemove(RyConnection connection, String jid, RySession.Type type) {
            super(connection);
            this.jid = jid;
            this.type = type;
        }

        public String getJid() {
            return jid;
        }

        public RySession.Type getType() {
            return type;
        }
    }

    public static class RyEventSessionAdd extends RyXMPPEventBase {
        private String jid;
        private RySession.Type type;

        public RyEventSessionAdd(RyConnection connection, String jid, RySession.Type type) {
            super(connection);
            this.jid = jid;
            this.type = type;
        }

        public String getJid() {
            return jid;
        }

        public RySession.Type getType() {
            return type;
        }
    }

    public static class RyEventSessionChanged extends RyXMPPEventBase {
        private String jid;
        private RySession.Type type;

        public RyEventSessionChanged(RyConnection connection, String jid, RySession.Type type) {
            super(connection);
            this.jid = jid;
            this.type = type;
        }

        public String getJid() {
            return jid;
        }

        public RySession.Type getType() {
            return type;
        }
    }

    /**
     * Holds an int maximum session count and a boolean flag for roster invites.
     */
    public interface Configuration {
        int getMaxSessions();

        boolean ignoreRosterInvite();
    }

    void clear();

    void remove(String jid);

    void remove(RySession session);

    RySession getSession(String jid);

    /**
     * Lookup by type returns a single session, not a collection.
     */
    RySession getSession(RySession.Type type);

    RySession getLastSession();

    Collection<RySession> getSessions();

    int getCount();
}

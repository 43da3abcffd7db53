/*
 * Declares per-jid presence lookups and presence mode and status changes, plus three events. The
 * presence event carries a jid with its RyPresence. The subscribe event carries a jid and a
 * nickname, and the always-priority event carries only the flag value.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;
import java.util.List;

public interface RyPresenceManager {
    public static class RyEventXMPPSubscribe extends RyXMPPEventBase {

        private String jid;
        private String nickName;

        public RyEventXMPPSubscribe(RyConnection connection, String jid, String nickName) {
            super(connection);
            this.jid = jid;
            this.nickName = nickName;
        }

        public String getJid() {
            return jid;
        }
        
        public String getNickName() {
            return nickName;
        }
    }

    public static class RyEventXMPPAlwaysPriority extends RyXMPPEventBase {

        private boolean alwaysPriority;

        public RyEventXMPPAlwaysPriority(RyConnection connection, boolean alwaysPriority) {
            super(connection);
            this.alwaysPriority = alwaysPriority;
        }

        public boolean isAlwaysPriority() {
            return alwaysPriority;
        }
    }

    public static class RyEventXMPPPresence extends RyXMPPEventBase {

        private String jid;
        private RyPresence presence;

        public RyEventXMPPPresence(RyConnection connection, String jid, RyPresence presence) {
            super(connection);

            this.jid = jid;
            this.presence = presence;
        }

        public String getJid() {
            return jid;
        }

        public RyPresence getPresence() {
            return presence;
        }
    }

    /**
     * getPresences returns a collection for a jid, while getPresence returns a single RyPresence;
     * getResources lists resource strings for the same jid.
     */
    Collection<RyPresence> getPresences(String jid);

    RyPresence getPresence(String jid);

    boolean isOnline(String jid);

    List<String> getResources(String jid);

    boolean isAlwaysPriority();

    /**
     * The setter can throw RyXMPPException, but isAlwaysPriority cannot; RyEventXMPPAlwaysPriority
     * carries the flag value.
     */
    void setAlwaysPriority(boolean alwaysPriority) throws RyXMPPException;

    void changePresence(RyPresence.Mode mode, String status) throws RyXMPPException;

    /**
     * Probes one jid and can throw RyXMPPException.
     */
    void probePresence(String jid) throws RyXMPPException;
}

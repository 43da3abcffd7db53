package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

/**
 * The group chats (rooms of the group chat service) the user belongs to.
 */
public interface RyGroupChatManager {

    class RyEventXMPPGroupChatManagerLoaded extends RyXMPPEventBase {

        private RyGroupChatManager groupChatManager;

        public RyEventXMPPGroupChatManagerLoaded(RyConnection connection, RyGroupChatManager groupChatManager) {
            super(connection);
            this.groupChatManager = groupChatManager;
        }

        public RyGroupChatManager getGroupChatManager() {
            return groupChatManager;
        }
    }

    class RyEventXMPPGroupChatManagerChanged extends RyXMPPEventBase {

        private RyGroupChatManager groupChatManager;

        public RyEventXMPPGroupChatManagerChanged(RyConnection connection, RyGroupChatManager groupChatManager) {
            super(connection);
            this.groupChatManager = groupChatManager;
        }

        public RyGroupChatManager getGroupChatManager() {
            return groupChatManager;
        }
    }

    class RyEventXMPPGroupChatAdd extends RyXMPPEventBase {

        private String jid;

        public RyEventXMPPGroupChatAdd(RyConnection connection, String jid) {
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    class RyEventXMPPGroupChatRemove extends RyXMPPEventBase {

        private String jid;

        public RyEventXMPPGroupChatRemove(RyConnection connection, String jid) {
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    /** The group chat of that jid, null if the user is not in it. */
    RyGroupChat getGroupChat(String jid);

    Collection<RyGroupChat> getGroupChats();

    /** Asks the group chat service again which rooms the user belongs to. */
    void refresh(String serviceJid) throws RyXMPPException;
}

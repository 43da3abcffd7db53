package com.lannonix.unicorn.xmpp.interfaces;

/**
 * What the client shows for a jid: whether it is a contact, a group chat, a discussion or a
 * service, its name and its details, from the organization, the roster, the vCard and the groups.
 */
public interface RyJidProperty {

    enum Type {
        contact, groupchat, discuss, customerService
    }

    interface Configuration {
        String getDefaultDiscussName();

        boolean isPreferenceShowOrgName();
    }

    /**
     * Something shown for a jid changed; a null jid means it may be any jid.
     */
    class RyEventPropertyChange extends RyXMPPEventBase {

        private final String jid;
        private final boolean headImageChanged;
        private final boolean nickNameChanged;
        private final boolean groupChanged;
        private final boolean numberChanged;
        private final boolean positionChanged;

        public RyEventPropertyChange(RyConnection connection, String jid, boolean headImageChanged, boolean nickNameChanged,
                                     boolean groupChanged, boolean numberChanged, boolean positionChanged) {
            super(connection);
            this.jid = jid;
            this.headImageChanged = headImageChanged;
            this.nickNameChanged = nickNameChanged;
            this.groupChanged = groupChanged;
            this.numberChanged = numberChanged;
            this.positionChanged = positionChanged;
        }

        public String getJid() {
            return jid;
        }

        public boolean isHeadImageChanged() {
            return headImageChanged;
        }

        public boolean isNickNameChanged() {
            return nickNameChanged;
        }

        public boolean isGroupChanged() {
            return groupChanged;
        }

        public boolean isNumberChanged() {
            return numberChanged;
        }

        public boolean isPositionChanged() {
            return positionChanged;
        }
    }

    Type getType(String jid);

    String getNickName(String jid);

    String getEmail(String jid);

    String getPhone(String jid);

    String getMobile(String jid);

    String getPosition(String jid);

    /** The person's department path in the organization, its levels joined by '_'. */
    String getGroup(String jid);
}

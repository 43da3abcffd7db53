package com.lannonix.unicorn.xmpp.interfaces;

/**
 * A person's card in the organization: a field is null when the card has no value for it.
 */
public interface RyOrgVCard {

    class RyEventXMPPVCardOrgLoaded extends RyXMPPEventBase {

        private RyOrgVCard vCard;

        public RyEventXMPPVCardOrgLoaded(RyConnection connection, RyOrgVCard vCard) {
            super(connection);
            this.vCard = vCard;
        }

        public RyOrgVCard getVCard() {
            return vCard;
        }
    }

    /** One value of the card. */
    class Field {

        private final String value;

        public Field(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    String getJid();

    /** Loads the card from the server and keeps it; posts RyEventXMPPVCardOrgLoaded. */
    void load() throws RyXMPPException;

    Field getOrganization();

    Field getGroup();

    Field getFullpath();

    Field getNumber();

    Field getEmail();
}

/*
 * A contact's vCard with named getters and setters for its fields, plus generic access by field
 * name through getField and setField. Each setter returns a RyVCard, which allows edits to be
 * chained before save(). The two nested events carry the card after a load or a commit.
 */
package com.lannonix.unicorn.xmpp.interfaces;

public interface RyVCard {

    class RyEventXMPPVCardLoaded extends RyXMPPEventBase {

        private RyVCard vCard;

        public RyEventXMPPVCardLoaded(RyConnection connection, RyVCard vCard) {
            super(connection);
            this.vCard = vCard;
        }

        public RyVCard getVCard() {
            return vCard;
        }
    }

    class RyEventXMPPVCardCommit extends RyXMPPEventBase {

        private RyVCard vCard;

        public RyEventXMPPVCardCommit(RyConnection connection, RyVCard vCard) {
            super(connection);
            this.vCard = vCard;
        }

        public RyVCard getVCard() {
            return vCard;
        }
    }

    void load() throws RyXMPPException;

    void save() throws RyXMPPException;

    boolean isCached();

    String getJid();

    String getNickName();

    RyVCard setNickName(String nickname);

    String getName();

    RyVCard setName(String name);

    String getMobile();

    RyVCard setMobile(String mobile);

    String getSip();

    RyVCard setSip(String sip);

    String getSex();

    RyVCard setSex(String sex);

    String getBirthday();

    RyVCard setBirthday(String birthday);

    String getOrganization();

    RyVCard setOrganization(String organization);

    String getOrganizationUnit();

    RyVCard setOrganizationUnit(String organizationUnit);

    String getPhone(boolean work);

    /**
     * The same boolean as getPhone selects which of the two numbers is written.
     */
    RyVCard setPhone(boolean work, String phone);

    String getEmail();

    RyVCard setEmail(String email);

    String getAddressField(boolean work, String field);

    /**
     * The work flag and the field name pick one address part, matching getAddressField.
     */
    RyVCard setAddressField(boolean work, String field, String value);

    String getDescription();

    RyVCard setDescription(String value);

    String getField(String field);

    RyVCard setField(String field, String value);

    byte[] getAvatar();

    String getAvatarHash();

    RyVCard setAvatar(byte[] bytes);
}

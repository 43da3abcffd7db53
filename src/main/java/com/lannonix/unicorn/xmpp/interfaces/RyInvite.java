package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Date;

/**
 * A request waiting for the user, or a reply to one the user made: a contact asking to be added
 * (roster), an invitation into a group (groupChat), someone applying to join the user's group
 * (groupChat_register), the answer to an invitation the user sent (groupChat_invite) or to the
 * user's own application (groupChat_req).
 */
public interface RyInvite {

    enum Type {
        roster, groupChat, groupChat_invite, groupChat_register, groupChat_req
    }

    enum State {
        unhandled, accept, reject, ignore
    }

    long getId();

    /** The contact (roster) or the group the invite is about. */
    String getJid();

    /** Who invited, applied or answered. */
    String getExtraJid();

    Type getType();

    State getState();

    String getMessage();

    Date getStamp();

    /** Agrees; for a contact, add also adds the contact to the user's roster. */
    void accept(boolean add) throws RyXMPPException;

    void reject() throws RyXMPPException;

    /** Marks the invite handled without answering. */
    void ignore();
}

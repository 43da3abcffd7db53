package com.lannonix.unicorn.xmpp.protocol.messagecenter;

/**
 * What happens to a visitor of the message centre.
 */
public interface MessageCenterListener {

    /** A waiter invited the visitor into a reception room. */
    void onInvited(String reason);

    /** The visitor is in the reception room of the channel. */
    void onJoined(String channelId, String jid, String parlorJid);

    void onExitParlor();

    /** How many visitors are still before this one. */
    void onUpdateQueue(int rank);
}
